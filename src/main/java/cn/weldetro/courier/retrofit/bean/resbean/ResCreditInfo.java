/*
 * A reply holder for the credit query. It pairs the inherited success and msg with one data
 * object. That object holds the score and three texts, a nested breakdown of two values and a list
 * of banner entries, each an image with a link. Every field is a plain property, so anything never
 * set stays at the Java default: null for objects, 0 for the score.
 */
package cn.weldetro.courier.retrofit.bean.resbean;

/**
 * The getCreditInfo reply: the credit score with its texts, the score details and the banner ads.
 */
public class ResCreditInfo extends ResBaseSuccess {
    /**
     * Stays null unless set, so a reply without a data object leaves getData returning null.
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
         * The score is an int, while the two breakdown values are strings. A score that was never
         * set reads 0, which looks the same as a real score of 0.
         */
        private int score;
        private String scoreDesc;
        private String scoreNotice;
        private String scoreTodo;
        private ScoreDetailsEntity scoreDetails;
        /**
         * Written with the fully qualified java.util.List, since this file has no imports. The
         * getter and setter keep the underscore in their names.
         */
        private java.util.List<AdListEntity> ad_list;
    
        public int getScore() {
            return score;
        }
    
        public void setScore(int score) {
            this.score = score;
        }
    
        public String getScoreDesc() {
            return scoreDesc;
        }
    
        public void setScoreDesc(String scoreDesc) {
            this.scoreDesc = scoreDesc;
        }
    
        public String getScoreNotice() {
            return scoreNotice;
        }
    
        public void setScoreNotice(String scoreNotice) {
            this.scoreNotice = scoreNotice;
        }
    
        public String getScoreTodo() {
            return scoreTodo;
        }
    
        public void setScoreTodo(String scoreTodo) {
            this.scoreTodo = scoreTodo;
        }
    
        public ScoreDetailsEntity getScoreDetails() {
            return scoreDetails;
        }
    
        public void setScoreDetails(ScoreDetailsEntity scoreDetails) {
            this.scoreDetails = scoreDetails;
        }
    
        public java.util.List<AdListEntity> getAd_list() {
            return ad_list;
        }
    
        public void setAd_list(java.util.List<AdListEntity> ad_list) {
            this.ad_list = ad_list;
        }
    
        /**
         * Both values are held as strings rather than numbers, so any arithmetic on them needs
         * parsing first.
         */
        public static class ScoreDetailsEntity {
            private String literacy_value;
            private String service_value;
    
            public String getLiteracy_value() {
                return literacy_value;
            }
    
            public void setLiteracy_value(String literacy_value) {
                this.literacy_value = literacy_value;
            }
    
            public String getService_value() {
                return service_value;
            }
    
            public void setService_value(String service_value) {
                this.service_value = service_value;
            }
        }
    
        /**
         * One banner entry: the image to show and the url it leads to. Neither value is checked
         * here.
         */
        public static class AdListEntity {
            private String img;
            private String url;
    
            public String getImg() {
                return img;
            }
    
            public void setImg(String img) {
                this.img = img;
            }
    
            public String getUrl() {
                return url;
            }
    
            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
