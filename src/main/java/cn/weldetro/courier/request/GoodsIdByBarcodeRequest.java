/*
 * Looks up an order by a scanned barcode: the barcode goes to the courier endpoint under reqName
 * getGoodsidByBarcode, and fastjson maps the reply onto a TMallOrder.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.alibaba.fastjson.JSON;

/**
 * 通过barcode查询单号
 */
public class GoodsIdByBarcodeRequest extends BaseRequest {

    /**
     * @param barcode 快递单号item
     */
    public GoodsIdByBarcodeRequest(String barcode) {
        params.put("reqName", "getGoodsidByBarcode");
        params.put("barcode", barcode);
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COURIER;
    }

	@Override
	public TMallOrder parseResponse(String data) {
		// The whole body is mapped, so fields absent from the reply keep TMallOrder's defaults.
		return JSON.parseObject(data, TMallOrder.class);
	}

}
