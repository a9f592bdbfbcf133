/*
 * Builds the order, sign-code and delivery requests on BaseRequest. Each constructor puts the
 * server fields and reqName into the inherited params map, getUrl chooses the endpoint, and
 * parseResponse forwards the reply text to a typed parseReply. Most replies are mapped by
 * JsonUtils into HttpState, while the QR, fee-reminder and freight replies map into their own
 * models. Integer arguments such as type, paytype and abtype are sent as decimal strings. The last
 * two classes reuse the GoodsRequests detail requests under other names.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.FreeReminModle;
import cn.weldetro.courier.model.QRResult;
import cn.weldetro.courier.model.WXPayInfo;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.util.JsonUtils;

import java.io.File;

/**
 * Groups the order request classes. Each one sets reqName, which picks the server operation, and
 * turns the reply into a model in parseReply.
 */
public class OrderRequests {

    // 提交代购签收码
    public static class SignByCodeRequest extends BaseRequest {
        /**
         * buyid and signcode go out as given, with no check for null or empty values.
         */
        public SignByCodeRequest(String buyid, String signcode) {
            params.put("buyid", buyid);
            params.put("signcode", signcode);
            params.put("reqName", "courierSignByCode");
        }

        @Override
        public String getUrl() {
            return ApiUrls.SIGN;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public HttpState parseReply(String result) {
            return JsonUtils.parseObject(result, HttpState.class);
        }
    }
    

	/**
	 * Sends courierPushDgSignCode for a buyid to ApiUrls.SIGN. The goods counterpart,
	 * PushSignCodeRequest, goes to COURIER and is keyed by goodsid. type is sent as its decimal
	 * string, so 2 becomes "2".
	 */
	public static class PushDgSignCodeRequest extends BaseRequest {
        public PushDgSignCodeRequest(String buyid, int type) {
            params.put("buyid", buyid);
            params.put("type", type+"");
            params.put("reqName", "courierPushDgSignCode");
        }

        @Override
        public String getUrl() {
            return ApiUrls.SIGN;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public HttpState parseReply(String result) {
            return JsonUtils.parseObject(result, HttpState.class);
        }
    }
	
	/**
	 * The orderid argument is sent under the goodsid key, together with the mobile number and
	 * invite code, to the courier endpoint.
	 */
	public static class InviteReceiverRequest extends BaseRequest {
        public InviteReceiverRequest(String orderid,String mobile,String invitecode) {
            params.put("goodsid", orderid);
            params.put("mobile", mobile);
            params.put("invitecode", invitecode);
            params.put("reqName", "inviteReceiver");
        }

        @Override
        public String getUrl() {
            return ApiUrls.COURIER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public HttpState parseReply(String result) {
            return JsonUtils.parseObject(result, HttpState.class);
        }
    }
	
	/**
	 * Sends both goodsid and packsid with a numeric type to feesremind and maps the reply into
	 * FreeReminModle.
	 */
	public static class FeesRemindRequest extends BaseRequest {
        public FeesRemindRequest(String goodsid,String packsid,int type) {
            params.put("goodsid", goodsid);
            params.put("packsid", packsid);
            params.put("type", ""+type);
            params.put("reqName", "feesremind");
        }

        @Override
        public String getUrl() {
            return ApiUrls.COURIER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public FreeReminModle parseReply(String result) {
            return JsonUtils.parseObject(result, FreeReminModle.class);
        }
    }
    
    // 快件到达
    public static class ArriveGoodsRequest extends BaseRequest {
        /**
         * Same courierarrivegoods operation as GoodsRequests.ArriveGoodsSimpleRequest, but it
         * parses the reply into HttpState instead of returning raw text.
         */
        public ArriveGoodsRequest(String goodsid) {
            params.put("goodsid", goodsid);
            params.put("reqName", "courierarrivegoods");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public HttpState parseReply(String result) {
            return JsonUtils.parseObject(result, HttpState.class);
        }
    }
	
    /**
     * Sends SignQRCode for one goods item, with type converted to a string (1 becomes "1"), and
     * maps the reply into QRResult.
     */
    public static class SignQrCodeRequest extends BaseRequest {
        public SignQrCodeRequest(String goodsid, int type) {
            params.put("type", "" + type);
            params.put("goodsid", goodsid);
            params.put("reqName", "SignQRCode");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public QRResult parseReply(String result) {
            return JsonUtils.parseObject(result, QRResult.class);
        }
    }
	
	public static class FillSignCodeRequest extends BaseRequest {
		public FillSignCodeRequest(String goodsid,String signcode,String[] uris) {
		    // Attaches each existing local file as name0, name1 and so on, in uri order. Null,
		    // empty and missing entries are skipped without leaving gaps in the keys, and a null
		    // array attaches nothing.
		    if(uris != null) {
		    	int count = 0;
		        for(int i = 0; i < uris.length; i++) {
		        	String uri = uris[i];
		            if(!TextUtils.isEmpty(uri)) {
		                File file = toFile(uri);
		                if(file.exists()) {
		                    files.put("name"+count, file);
		                    count++;
		                }
		            }
		        }
		    }
		
		    params.put("goodsid", goodsid);
		    params.put("signcode", signcode);
		    params.put("reqName", "fillSignCode");
		}
		
		 private File toFile(String uri) {
		        String path;
		        if(uri.startsWith("file://")) {
		            path = uri.substring("file://".length(), uri.length());
		        } else {
		            path = uri;
		        }
		
		        return new File(path);
		    }
		
		    @Override
		    public String getUrl() {
		        return ApiUrls.COURIER;
		    }
		
		    @Override
		    public Object parseResponse(String result) {
		        return parseReply(result);
		    }
		
		    public HttpState parseReply(String result) {
		        return JsonUtils.parseObject(result, HttpState.class);
		    }
	 }
	
    public static class FreightCollectRequest extends BaseRequest {
        /**
         * paytype is sent as a string, and the reply maps into WXPayInfo instead of HttpState.
         */
        public FreightCollectRequest(String goodsid, int paytype) {
            params.put("goodsid", goodsid);
            params.put("paytype", "" + paytype);
            params.put("reqName", "freight_collect");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public WXPayInfo parseReply(String result) {
            return JsonUtils.parseObject(result, WXPayInfo.class);
        }
    }
	
	 public static class ValidateSignCodeRequest extends BaseRequest {
	        /**
	         * Sends signcodeValidate to ApiUrls.VALIDATE, a separate endpoint from the SIGN one
	         * used for buyid sign codes.
	         */
	        public ValidateSignCodeRequest(String goodsid, String signcode) {
	            params.put("goodsid", goodsid);
	            params.put("signcode", signcode);
	            params.put("reqName", "signcodeValidate");
	        }

	        @Override
	        public String getUrl() {
	            return ApiUrls.VALIDATE;
	        }

	        @Override
	        public Object parseResponse(String result) {
	            return parseReply(result);
	        }

	        public HttpState parseReply(String result) {
	            return JsonUtils.parseObject(result, HttpState.class);
	        }
	    }
	    
	 // 提交代送签收码
     public static class PushSignCodeRequest extends BaseRequest {
         public PushSignCodeRequest(String goodsid, int type) {
             params.put("goodsid", goodsid);
             params.put("type", type + "");
             params.put("reqName", "courierPushSignCode");
         }

         @Override
         public String getUrl() {
             return ApiUrls.COURIER;
         }

         @Override
         public Object parseResponse(String result) {
             return parseReply(result);
         }

         public HttpState parseReply(String result) {
             return JsonUtils.parseObject(result, HttpState.class);
         }
     }
	    
	 // 上报异常
     public static class AddAbnormalRequest extends BaseRequest {
         public AddAbnormalRequest(String goodsid, int abtype, String remark, String delaytime) {
             // goodsid is sent under the buyid key to the agent endpoint. Because of the ""
             // prefix, a null id goes out as the string "null".
             params.put("buyid", "" + goodsid);
             params.put("abtype", abtype + "");
             // remark and delaytime are put without checks, unlike UpAbImageRequest, which leaves
             // out an empty remark.
             params.put("remark", remark);
             params.put("delaytime", delaytime);
             params.put("reqName", "DG_courierAddAbnormal");
         }

         @Override
         public String getUrl() {
             return ApiUrls.AGENT;
         }

         @Override
         public Object parseResponse(String result) {
             return parseReply(result);
         }

         public HttpState parseReply(String result) {
             return JsonUtils.parseObject(result, HttpState.class);
         }
     }

    /**
     * 代购详情 (BuyEntry), as GoodsRequests.AgentDetailRequest.
     */
    public static class BuyEntryRequest extends GoodsRequests.AgentDetailRequest {
        /**
         * Inherits the agentDetail parameters, the AGENT URL and the BuyEntry parsing, including
         * the null JSONObject passed on for unparseable replies.
         */
        public BuyEntryRequest(String buyid) {
            super(buyid);
        }
    }

    /**
     * 订单详情 (OrderEntryEx), as GoodsRequests.LookOrderRequest.
     */
    public static class OrderEntryRequest extends GoodsRequests.LookOrderRequest {
        /**
         * Inherits lookOrder with usertype "3" and the OrderEntryEx parsing, which returns null on
         * any error.
         */
        public OrderEntryRequest(String goodsid) {
            super(goodsid);
        }
    }
}
