package cn.weldetro.courier.http.task;

import cn.weldetro.courier.model.TurnToSendCheck;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 转派检查 before accepting (type 1) or refusing an assigned order: whether to show a popup and
 * its text. Pack orders (datatype 4) go by packsid, the others by goodsid.
 */
public class TurnToSendTask extends BaseRequest<TurnToSendCheck> {

    public TurnToSendTask(int datatype, String id, int type) {
        params.put("datatype", "" + datatype);
        params.put(datatype == 4 ? "packsid" : "goodsid", id);
        params.put("type", "" + type);
        params.put("reqName", "turnToSendCheck");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_ORDER;
    }
}
