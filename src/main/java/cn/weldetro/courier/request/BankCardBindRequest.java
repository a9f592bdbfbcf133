/*
 * Sends the card number to bind to the server URL with reqName ApiUrls.REQ_BANK_CARD_BIND; with no
 * parseResponse here, parsing into a BaseBean is inherited from BaseRequest.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.base.BaseBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 绑定银行卡
 */
public class BankCardBindRequest extends BaseRequest<BaseBean> {

    public BankCardBindRequest(String cardno) {
        params.put("reqName", ApiUrls.REQ_BANK_CARD_BIND);
        params.put("cardno", cardno);
    }

    @Override
    public String getUrl() {
        return ApiUrls.SERVER_URL;
    }

}
