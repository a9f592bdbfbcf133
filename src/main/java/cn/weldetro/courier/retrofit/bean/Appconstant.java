/*
 * Constants grouped in nested interfaces: check status codes 0 to 3, skill tag result codes,
 * intent keys and shared preference keys.
 */
package cn.weldetro.courier.retrofit.bean;

public interface Appconstant {
    interface CheckStatus{ //供外 未审核/审核中/通过/失败
        int checkStatuBefore=0;
        int checkStatuing=1;
        int checkStatuTrue=2;
        int checkStatuFalse=3;

    }
    /**
     * Each code's string value is the same as its constant name.
     */
    interface SkillTagCode{ //单个技能的返回码
        String RZ001="RZ001";
        String RZ002="RZ002";
        String RZ003="RZ003";
        String RZ004="RZ004";
        String RZ005="RZ005";
        String RZ006="RZ006";
        String RZ008="RZ008";
        String RZ022="RZ022";
    }
    /**
     * Both keys use their own constant name as the string value.
     */
    interface ResultCode{
        String INTENT_KEY_COVER_PATH = "INTENT_KEY_COVER_PATH";
        String INTENT_KEY_VIDEO_PATH = "INTENT_KEY_VIDEO_PATH";
    }
    interface Spkeys{
        String PROFILE_DIALOG_SHOW="profile_dialog_show";
        /**
         * 上下班打卡提醒对话框
         */
        String TIME_EQUIPMENT_DIALOG="time_equipment_dialog";

    }
    //需要传递的参数
    interface Extradatas{
        /**
         *传递字符串值，key
         */
        String  EXTRA_STRING="extra_string";
        /**
         * 传递一个boolean
         */
        String EXTRA_BOLEAN="extra_bolean";
        String EXTRA_DATA="extra_data";
    }
}
