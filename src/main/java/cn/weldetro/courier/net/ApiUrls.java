/*
 * Collects the endpoint URLs that requests post to, each built by joining a file name onto
 * INTERFACE_URL, plus web page URLs and the reqName values for SERVER_URL. All of them are
 * compile-time constant strings, so Java copies their values into the classes that use them, and a
 * change here needs those classes rebuilt too.
 */
package cn.weldetro.courier.net;

/**
 * 接口地址. Each request posts to one of these URLs; its "reqName" parameter picks the operation.
 */
public class ApiUrls {

    public static final String BASE_URL = "http://api.delivery.example/";
    public static final String INTERFACE_URL = BASE_URL + "CourierInterface/Interface/";
    /**
     * Base for the static help and agreement pages, kept apart from the interface host.
     */
    public static final String WEB_URL = "http://www.courier.example/";

    /** 账户、提现、银行卡; the reqName is one of the REQ_* below. */
    public static final String SERVER_URL = INTERFACE_URL + "accountInterface.php";

    public static final String URL_ORDER = INTERFACE_URL + "orderInterface.php";
    public static final String URL_USER = INTERFACE_URL + "userInterface.php";
    public static final String URL_GOODS = INTERFACE_URL + "goodsInterface.php";
    public static final String URL_COURIER = INTERFACE_URL + "courierInterface.php";
    public static final String URL_AUTHENTICATION = INTERFACE_URL + "authenticationInterface.php";
    public static final String URL_COMMON = INTERFACE_URL + "commonInterface.php";
    public static final String URL_APP_VERSION = INTERFACE_URL + "versionInterface.php";
    public static final String URL_APPLY = INTERFACE_URL + "applyInterface.php";
    public static final String URL_GRAB = INTERFACE_URL + "grabInterface.php";
    public static final String URL_AGENT = INTERFACE_URL + "agentInterface.php";
    public static final String URL_GRAB_OTHER = INTERFACE_URL + "grabOtherInterface.php";
    public static final String URL_DECLINE = INTERFACE_URL + "declineInterface.php";
    public static final String URL_MESSAGE = INTERFACE_URL + "messageInterface.php";
    public static final String URL_NEAR_ORDER = INTERFACE_URL + "nearbyInterface.php";
    public static final String URL_NOTICE = INTERFACE_URL + "noticeInterface.php";
    public static final String URL_PAY = INTERFACE_URL + "payInterface.php";
    public static final String URL_SHARE = INTERFACE_URL + "shareInterface.php";
    public static final String URL_SINCERITY = INTERFACE_URL + "sincerityInterface.php";
    public static final String URL_TAKE_DELIVERY = INTERFACE_URL + "takeDeliveryInterface.php";
    public static final String URL_EVALUATE_AD = INTERFACE_URL + "evaluateInterface.php";
    public static final String URL_UPLOAD = INTERFACE_URL + "uploadInterface.php";
    public static final String URL_LOCATION_ANALYSIS = INTERFACE_URL + "locationInterface.php";
    public static final String USER_LOCATE_URL = INTERFACE_URL + "locateInterface.php";
    /**
     * Same string as USER_LOCATE_URL; both names reach the same endpoint.
     */
    public static final String LOCATION_BASE_URL = USER_LOCATE_URL;
    public static final String SAME_CITY_URL = INTERFACE_URL + "cityInterface.php";
    public static final String HISTORY_ORDERS_URL = INTERFACE_URL + "historyInterface.php";
    public static final String PACK_DETAIL_URL = INTERFACE_URL + "packsInterface.php";

    /** 订单、代购、快递员、签收 */
    public static final String ORDER = URL_ORDER;
    /**
     * The names in this group repeat earlier endpoints under shorter names, so a request picks the
     * operation only through its reqName.
     */
    public static final String AGENT = URL_AGENT;
    public static final String COURIER = URL_COURIER;
    public static final String SIGN = INTERFACE_URL + "signInterface.php";
    /**
     * Same endpoint as SIGN.
     */
    public static final String VALIDATE = SIGN;
    public static final String SCAN = INTERFACE_URL + "scanInterface.php";
    /**
     * LOGIN and USER_QR_CODE both point at URL_USER, so changing URL_USER moves them as well.
     */
    public static final String LOGIN = URL_USER;
    /**
     * Same endpoint as URL_MESSAGE.
     */
    public static final String POPUP = URL_MESSAGE;
    public static final String USER_QR_CODE = URL_USER;

    /** 网页 */
    public static final String HELP_URL = WEB_URL + "more/help.html";
    public static final String COURIER_DEAL_URL = WEB_URL + "more/courier_deal.html";
    public static final String REGIST_AGREEMENT_URL = WEB_URL + "more/regist_agreement.html";
    public static final String URL_FORBIDDEN_GOODS = WEB_URL + "more/forbidden_goods.html";

    /** SERVER_URL 的 reqName */
    public static final String REQ_ACCOUNT_MONEY = "accountMoney";
    /**
     * These are sent as the reqName parameter of a request posted to SERVER_URL; they are no URLs
     * themselves.
     */
    public static final String REQ_WITHDRAW = "withdraw";
    public static final String REQ_WITHDRAW_LIST = "withdrawList";
    public static final String REQ_WITHDRAW_DAY_LIST = "withdrawDayList";
    public static final String REQ_WITHDRAW_STATUS = "withdrawStatus";
    public static final String REQ_ID_CARD_AUTH = "idCardAuth";
    public static final String REQ_WITHDRAW_PASSWORD = "withdrawPassword";
    public static final String REQ_COMMON_BANK = "commonlyBank";
    public static final String REQ_ACCOUNT_STATISTIC = "accountStatistic";
    public static final String REQ_BANK_LIST = "bankList";
    public static final String REQ_BANK_CARD_BIND = "bankCardBind";
}
