/*
 * Holds two option lists of one shared item type, one for equipment and one for traffic; each item
 * has an id, a name, a description and a public selected flag.
 */
package cn.weldetro.courier.model;

import java.util.List;

/**
 * The equipment and traffic options offered when the courier goes online.
 */
public class EquipConfig {
    /**
     * Both lists stay null until they are set; nothing here creates an empty default.
     */
    private List<EquiqBean> equiq;
    private List<EquiqBean> traffic;

    public List<EquiqBean> getEquiq() {
        return equiq;
    }

    public void setEquiq(List<EquiqBean> equiq) {
        this.equiq = equiq;
    }

    public List<EquiqBean> getTraffic() {
        return traffic;
    }

    public void setTraffic(List<EquiqBean> traffic) {
        this.traffic = traffic;
    }

    public static class EquiqBean {
        private String id;
        private String name;
        private String desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * This flag is public, so list code can toggle it directly; it starts false.
         */
        public boolean selected;
    }

}
