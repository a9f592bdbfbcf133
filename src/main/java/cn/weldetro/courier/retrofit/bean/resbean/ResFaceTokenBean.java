/*
 * A reply holder whose data carries a signature string plus three identity strings. success and
 * msg come from ResBaseSuccess.
 */
package cn.weldetro.courier.retrofit.bean.resbean;

/**
 * The videoToken / faceToken reply: the signature for the video cloud and the courier's identity
 * for face verification.
 */
public class ResFaceTokenBean extends ResBaseSuccess {
    /**
     * Null until set, so code reading getData on a reply that carried no data gets null.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Opaque to this class: it is stored by the setter and returned as is by the getter.
         */
        private String sign;
        private String name;
        private String idcard;
        private String number;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

    }

}
