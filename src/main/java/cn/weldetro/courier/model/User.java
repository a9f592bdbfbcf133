/*
 * Holds the courier's profile, counters and links, with most counts as ints and money, ratings and
 * many flags as text. getInsuranceInfo fills in an empty InsuranceInfo on first use, so it never
 * returns null. clone(User) copies every instance field of another User into this one by
 * reflection, so a single object can be refreshed in place. The copy is shallow: lists and the
 * InsuranceInfo object end up shared between both Users.
 */
package cn.weldetro.courier.model;

import java.util.List;

/**
 * The logged-in courier as the server sends it (login, register, accountindex), kept as JSON by
 * RrkdAccountManager.
 */
public class User {
    private String uid;
    private String username;
    /**
     * Kept with the other profile fields, so clone copies it like any other value.
     */
    private String token;
    private String name;
    private String mobile;
    private String headimgurl;
    /**
     * Status and type are int codes; this class attaches no meaning to their values, and both read
     * 0 when unset.
     */
    private int userstatus;
    private int couriertype;
    private String travelmode;
    private String emergency_contact;
    private String emergency_phone;
    private String occupation;
    /**
     * Money is text, so parse it before arithmetic; it is null until a value is set.
     */
    private String balance;
    private String all_money;
    private int all_ordersnum;
    private int courier_date;
    /**
     * Ratings and on-schedule figures are text as well, not numbers.
     */
    private String evaluationscale;
    private String arrived_onschedule;
    private String pickup_onschedule;
    private String authentication;
    /**
     * The sincerity level, its image and the next level are all text.
     */
    private String sincerity;
    private String sincerityimg;
    private String nextsincerity;
    /**
     * Order counters are ints and read 0 when unset.
     */
    private int courierwaitgetnum;
    private int courierwaitsignnum;
    private int dgchorder;
    private int dgcwait;
    /**
     * These preference flags are ints, so tests compare them against numbers, while isinvitation
     * below is text.
     */
    private int is_preference;
    private int is_invite_preference;
    private String preferenceurl;
    private String isinvitation;
    private String invitecode;
    /**
     * Another int flag, read the same way as is_online.
     */
    private int iswithdrawpwd;
    private int is_online;
    private int partnerStatus;
    private boolean showpro;
    /**
     * showpro is a boolean but showprored is text, so each kind of flag needs its own check.
     */
    private String showprored;
    private String acurl;
    private String recommendurl;
    private String openedServiceUrl;
    private String applyPreUrl;
    /**
     * Has no initializer and stays null until set; clone copies the list reference, not its items.
     */
    private List<MyalbumBean> myalbum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }

    public int getCouriertype() {
        return couriertype;
    }

    public void setCouriertype(int couriertype) {
        this.couriertype = couriertype;
    }

    public String getTravelmode() {
        return travelmode;
    }

    public void setTravelmode(String travelmode) {
        this.travelmode = travelmode;
    }

    public String getEmergency_contact() {
        return emergency_contact;
    }

    public void setEmergency_contact(String emergency_contact) {
        this.emergency_contact = emergency_contact;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public int getAll_ordersnum() {
        return all_ordersnum;
    }

    public void setAll_ordersnum(int all_ordersnum) {
        this.all_ordersnum = all_ordersnum;
    }

    public int getCourier_date() {
        return courier_date;
    }

    public void setCourier_date(int courier_date) {
        this.courier_date = courier_date;
    }

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public void setEvaluationscale(String evaluationscale) {
        this.evaluationscale = evaluationscale;
    }

    public String getArrived_onschedule() {
        return arrived_onschedule;
    }

    public void setArrived_onschedule(String arrived_onschedule) {
        this.arrived_onschedule = arrived_onschedule;
    }

    public String getPickup_onschedule() {
        return pickup_onschedule;
    }

    public void setPickup_onschedule(String pickup_onschedule) {
        this.pickup_onschedule = pickup_onschedule;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getSincerity() {
        return sincerity;
    }

    public void setSincerity(String sincerity) {
        this.sincerity = sincerity;
    }

    public String getSincerityimg() {
        return sincerityimg;
    }

    public void setSincerityimg(String sincerityimg) {
        this.sincerityimg = sincerityimg;
    }

    public String getNextsincerity() {
        return nextsincerity;
    }

    public void setNextsincerity(String nextsincerity) {
        this.nextsincerity = nextsincerity;
    }

    public int getCourierwaitgetnum() {
        return courierwaitgetnum;
    }

    public void setCourierwaitgetnum(int courierwaitgetnum) {
        this.courierwaitgetnum = courierwaitgetnum;
    }

    public int getCourierwaitsignnum() {
        return courierwaitsignnum;
    }

    public void setCourierwaitsignnum(int courierwaitsignnum) {
        this.courierwaitsignnum = courierwaitsignnum;
    }

    public int getDgchorder() {
        return dgchorder;
    }

    public void setDgchorder(int dgchorder) {
        this.dgchorder = dgchorder;
    }

    public int getDgcwait() {
        return dgcwait;
    }

    public void setDgcwait(int dgcwait) {
        this.dgcwait = dgcwait;
    }

    public int getIs_preference() {
        return is_preference;
    }

    public void setIs_preference(int is_preference) {
        this.is_preference = is_preference;
    }

    public int getIs_invite_preference() {
        return is_invite_preference;
    }

    public void setIs_invite_preference(int is_invite_preference) {
        this.is_invite_preference = is_invite_preference;
    }

    public String getPreferenceurl() {
        return preferenceurl;
    }

    public void setPreferenceurl(String preferenceurl) {
        this.preferenceurl = preferenceurl;
    }

    public String getIsinvitation() {
        return isinvitation;
    }

    public void setIsinvitation(String isinvitation) {
        this.isinvitation = isinvitation;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getIswithdrawpwd() {
        return iswithdrawpwd;
    }

    public void setIswithdrawpwd(int iswithdrawpwd) {
        this.iswithdrawpwd = iswithdrawpwd;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getPartnerStatus() {
        return partnerStatus;
    }

    public void setPartnerStatus(int partnerStatus) {
        this.partnerStatus = partnerStatus;
    }

    public boolean isShowpro() {
        return showpro;
    }

    public void setShowpro(boolean showpro) {
        this.showpro = showpro;
    }

    public String getShowprored() {
        return showprored;
    }

    public void setShowprored(String showprored) {
        this.showprored = showprored;
    }

    public String getAcurl() {
        return acurl;
    }

    public void setAcurl(String acurl) {
        this.acurl = acurl;
    }

    public String getRecommendurl() {
        return recommendurl;
    }

    public void setRecommendurl(String recommendurl) {
        this.recommendurl = recommendurl;
    }

    public String getOpenedServiceUrl() {
        return openedServiceUrl;
    }

    public void setOpenedServiceUrl(String openedServiceUrl) {
        this.openedServiceUrl = openedServiceUrl;
    }

    public String getApplyPreUrl() {
        return applyPreUrl;
    }

    public void setApplyPreUrl(String applyPreUrl) {
        this.applyPreUrl = applyPreUrl;
    }

    public List<MyalbumBean> getMyalbum() {
        return myalbum;
    }

    public void setMyalbum(List<MyalbumBean> myalbum) {
        this.myalbum = myalbum;
    }

    /**
     * Read only through getInsuranceInfo, which fills it on first use; clone and the setter can
     * still leave the field itself null.
     */
    private InsuranceInfo insuranceInfo;
    
    /** The insurance state; a user whose reply had none needs no insurance. */
    public InsuranceInfo getInsuranceInfo() {
        // Creates the object on the first call and stores it, so later calls return the same
        // instance and changes made through it persist. A new instance has every int at 0 and
        // every text null.
        if (insuranceInfo == null) {
            insuranceInfo = new InsuranceInfo();
        }
        return insuranceInfo;
    }
    
    /**
     * Accepts null; the next getInsuranceInfo call then creates a fresh empty object.
     */
    public void setInsuranceInfo(InsuranceInfo insuranceInfo) {
        this.insuranceInfo = insuranceInfo;
    }
    
    /** Copies every field of user into this one (the account keeps one User instance). */
    public void clone(User user) {
        // Takes a User and returns nothing, so it overloads Object.clone() rather than overriding
        // it. A null argument leaves this object unchanged.
        if (user == null) {
            return;
        }
        // getDeclaredFields lists every field declared in User, private ones included, but not
        // fields of a superclass or subclass. Their order does not matter because each field is
        // copied on its own.
        for (java.lang.reflect.Field f : User.class.getDeclaredFields()) {
            // Static fields belong to the class, not to either instance, so they are left alone;
            // setting a static final field would throw.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                // Needed because every field is private; without it, get and set throw
                // IllegalAccessException.
                f.setAccessible(true);
                // Copies references as they are and boxes then unboxes primitives. For example, if
                // user's balance is "12.5" and this one's is "3", this one ends with "12.5" and
                // shares user's myalbum list. A null insuranceInfo is copied as null, bypassing
                // the lazy getter.
                f.set(this, f.get(user));
            } catch (IllegalAccessException e) {
                // Wrapped in an unchecked exception so clone declares nothing; fields copied
                // before the failure keep their new values.
                throw new IllegalStateException(e);
            }
        }
    }
    /**
     * Insurance state as plain values: three int flags, the premium as text and two links. A fresh
     * instance, which is what getInsuranceInfo hands out when none was set, has 0 flags and null
     * texts.
     */
    public static class InsuranceInfo {
        /**
         * Int flags, so tests compare them against numbers; each reads 0 when unset.
         */
        private int needInsurance;
        private int todayIsInsuranceed;
        private int balanceIsEnough;
        /**
         * The premium is text, so parse it before comparing it with a balance.
         */
        private String premiumMoney;
        private String insuranceUrl;
        private String insuranceDetailsUrl;

        public int getNeedInsurance() {
            return needInsurance;
        }

        public void setNeedInsurance(int needInsurance) {
            this.needInsurance = needInsurance;
        }

        public int getTodayIsInsuranceed() {
            return todayIsInsuranceed;
        }

        public void setTodayIsInsuranceed(int todayIsInsuranceed) {
            this.todayIsInsuranceed = todayIsInsuranceed;
        }

        public int getBalanceIsEnough() {
            return balanceIsEnough;
        }

        public void setBalanceIsEnough(int balanceIsEnough) {
            this.balanceIsEnough = balanceIsEnough;
        }

        public String getPremiumMoney() {
            return premiumMoney;
        }

        public void setPremiumMoney(String premiumMoney) {
            this.premiumMoney = premiumMoney;
        }

        public String getInsuranceUrl() {
            return insuranceUrl;
        }

        public void setInsuranceUrl(String insuranceUrl) {
            this.insuranceUrl = insuranceUrl;
        }

        public String getInsuranceDetailsUrl() {
            return insuranceDetailsUrl;
        }

        public void setInsuranceDetailsUrl(String insuranceDetailsUrl) {
            // Stored as given, with no format check on the link.
            this.insuranceDetailsUrl = insuranceDetailsUrl;
        }

    }

}
