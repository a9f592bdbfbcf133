package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;
import java.util.List;

/**
 * The courier's service fence: each entry carries its outline as a polyline text.
 */
public class RegionSphereInfo extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String polyline;

        public String getPolyline() {
            return polyline;
        }

        public void setPolyline(String polyline) {
            this.polyline = polyline;
        }

    }

}
