/*
 * Builds the goods, agent and image requests on BaseRequest. Each constructor fills the inherited
 * params map, and for uploads the files map, with the server fields plus reqName. getUrl picks the
 * endpoint, and parseResponse hands the raw reply text to a typed parseReply. Replies come back in
 * one of three forms: the raw string, a model mapped by JsonUtils, or a JSONObject passed to a
 * model's own parser. The upload classes attach local files only when they exist on disk, so a
 * missing path is dropped rather than sent.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.ImageExceptionResponse;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.PacksEntry;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.util.JsonUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the goods and agent request classes. Each sets reqName and parses the reply in
 * parseReply.
 */
public class GoodsRequests {

	// 快件到达
	public static class ArriveGoodsWithValueRequest extends BaseRequest {
		/**
		 * Sends the same courierarrivegoods operation as ArriveGoodsSimpleRequest, plus an
		 * arrivevalue field, and hands the reply string back unparsed.
		 */
		public ArriveGoodsWithValueRequest(String goodsid, String arrivevalue) {
			params.put("goodsid", goodsid);
			params.put("arrivevalue", arrivevalue);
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

		public String parseReply(String result) {
			return result;
		}
	}

	// 快件到达
	public static class ArriveGoodsSimpleRequest extends BaseRequest {
		public ArriveGoodsSimpleRequest(String goodsid) {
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

		/**
		 * Returns the reply text as is, so callers must interpret it themselves, and a null reply
		 * stays null.
		 */
		public String parseReply(String result) {
			return result;
		}
	}
	
	// 代购物品签收
	public static class AgentSignRequest extends BaseRequest {
		/**
		 * Agent operations go to ApiUrls.AGENT rather than ORDER and are keyed by buyid instead of
		 * goodsid.
		 */
		public AgentSignRequest(String buyid) {
			params.put("buyid", buyid);
			params.put("reqName", "agentRequestSign");
		}

		@Override
		public String getUrl() {
			return ApiUrls.AGENT;
		}

		@Override
		public Object parseResponse(String result) {
			return parseReply(result);
		}

		public String parseReply(String result) {
			return result;
		}
	}

	// 代购物品已买到
	public static class AgentPurchasedRequest extends BaseRequest {
		public AgentPurchasedRequest(String buyid) {
			params.put("buyid", buyid);
			params.put("reqName", "agentPurchased");
		}

		@Override
		public String getUrl() {
			return ApiUrls.AGENT;
		}

		@Override
		public Object parseResponse(String result) {
			return parseReply(result);
		}

		public String parseReply(String result) {
			return result;
		}
	}

	/**
	 * Sends getAbimg for one goods item and maps the whole reply into ImageExceptionResponse.
	 */
	public static class AbImageRequest extends BaseRequest {
		public AbImageRequest(String goodsid) {
			params.put("goodsid", goodsid);
			params.put("reqName", "getAbimg");
		}

		@Override
		public String getUrl() {
			return ApiUrls.ORDER;
		}

		@Override
		public Object parseResponse(String result) {
			return parseReply(result);
		}

		public ImageExceptionResponse parseReply(String result) {
			return JsonUtils.parseObject(result, ImageExceptionResponse.class);
		}
	}

	public static class UpAbImageRequest extends BaseRequest {
		public UpAbImageRequest(String goodsid,List<String> imgs,String remark) {
			params.put("goodsid", goodsid);
			// imgs and remark are optional. A null list, or a null or empty remark, leaves the key
			// out of params entirely instead of sending an empty value.
			if(imgs != null) {
				params.put("imgs", imgs);
			}
			if(!TextUtils.isEmpty(remark)) {
				params.put("remark", remark);
			}
			params.put("reqName", "upAbimg");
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

	// 上传单张图片，地址中带签名、渠道和时间戳
	public static class UploadImageRequest extends BaseRequest {
		/**
		 * Fixed channel value. It is both part of the signed text and sent as the channel query
		 * parameter, so the two uses must stay in step.
		 */
		private String channel = "10082";
		/**
		 * Set once in the constructor, so every getUrl call on one instance yields the same sign
		 * and timestamp.
		 */
		private String timestamp;

		public UploadImageRequest(String filePath) {
			// At most one file is attached, under the key name0.jpg because count starts at 0. A
			// null, empty or nonexistent path leaves the files map empty.
			if(filePath != null) {
				int count = 0;
				if(!TextUtils.isEmpty(filePath)) {
					File file = toFile(filePath);
					if(file.exists()) {
						files.put("name" + count + ".jpg", file);
						count++;
					}
				}
			}
			timestamp = "" + System.currentTimeMillis();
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
			// sign is HashUtils.hash over channel + timestamp + a fixed suffix. The same channel
			// and timestamp are also sent in clear, so the signed text and the query values must
			// come from the same fields.
			return "https://upload.example/upload/returnurl?sign=" + HashUtils.hash((channel + timestamp + "SIGN_SALT_PLACEHOLDER").getBytes())
					+ "&channel=" + channel + "&timestamp=" + timestamp;
		}

		@Override
		public Object parseResponse(String result) {
			return parseReply(result);
		}

		public HttpState parseReply(String result) {
			return JsonUtils.parseObject(result, HttpState.class);
		}
	}


	public static class ScanGoodsRequest extends BaseRequest {
		public ScanGoodsRequest(String goodsid, String gcod,String[] uris,List<String> imgs) {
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
			// imgs is put without a null check, unlike UpAbImageRequest, which leaves the key out
			// when the list is null.
			params.put("scan_img_urls", imgs);
			params.put("goodsid", goodsid);
			params.put("gcod", gcod);
			params.put("reqName", "scanningGoods");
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
			return ApiUrls.SCAN;
		}

		@Override
		public Object parseResponse(String result) {
			return parseReply(result);
		}

		public HttpState parseReply(String result) {
			return JsonUtils.parseObject(result, HttpState.class);
		}
	}
	
	// 代购物品详情
    public static class AgentDetailRequest extends BaseRequest {
        public AgentDetailRequest(String buyid) {
            params.put("buyid", buyid);
            params.put("reqName", "agentDetail");
        }

        @Override
        public String getUrl() {
            return ApiUrls.AGENT;
        }

        /**
         * If the reply is not valid JSON, the error is printed and object stays null, and that
         * null is passed on to BuyEntry.parseBuyDetailsFromJSONObject as is.
         */
        public BuyEntry parseReply(String result) {
            JSONObject object = null;
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return BuyEntry.parseBuyDetailsFromJSONObject(object);
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }
    }
    
    // 费用包详情
    public static class PacksDetailRequest extends BaseRequest {
        public PacksDetailRequest(String packsid) {
            // "" + packsid turns a null id into the string "null" instead of leaving the value
            // null.
            params.put("packsid", "" + packsid);
            params.put("reqName", "packsDetail");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        public PacksEntry parseReply(String result) {
        	PacksEntry temp = null;
			// Any exception from parsing the reply or from PacksEntry.parserFromJSONObject is
			// printed and swallowed, so callers get null on failure.
			try {
				JSONObject object = new JSONObject(result);
				temp = PacksEntry.parserFromJSONObject(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return temp;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }
    }
    
    // 快件详情
    public static class LookOrderRequest extends BaseRequest {
        public LookOrderRequest(String goodsid) {
            params.put("goodsid", goodsid);
            // usertype is fixed at "3" here, and OrderRequests.OrderEntryRequest inherits it.
            params.put("usertype","3");
            params.put("reqName", "lookOrder");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        public OrderEntryEx parseReply(String result) {
        	OrderEntryEx temp = null;
			// Same failure handling as PacksDetailRequest.parseReply: any exception yields null.
			try {
				JSONObject object = new JSONObject(result);
				temp = OrderEntryEx.parserFromJSONObject(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return temp;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }
    }

    /**
     * 上传图片, as UploadImageRequest.
     */
    public static class ImageUploadRequest extends UploadImageRequest {
        public ImageUploadRequest(String filePath) {
            super(filePath);
        }
    }
}
