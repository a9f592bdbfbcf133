/*
 * Loads the courier's two verification documents, card and badge, and returns them in a HashMap
 * keyed by those names. The map is filled only when the success field reads "true"; any other
 * value leaves it empty. A parse failure returns whatever entries were added before it, so the
 * result is never null.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.AuthenticationInfo;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthenticationRequest extends BaseRequest<HashMap<String,AuthenticationInfo>> {
    public AuthenticationRequest() {
        super();
        params.put("reqName", "getauthentication");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_AUTHENTICATION;
    }

    @Override
    public HashMap<String,AuthenticationInfo> parseResponse(String data) {
        return parseReply(data);
    }

    public HashMap<String,AuthenticationInfo> parseReply(String data) {
        JSONObject succinfo;

        HashMap<String,AuthenticationInfo> hsMap = new HashMap<String,AuthenticationInfo>();
        try {
            JSONObject json = new JSONObject(data);
            // getString turns a JSON boolean into its text, so both true and "true" match below; a
            // missing success key throws and ends with an empty map.
            String success = json.getString("success");
            if (success==null || success.equals("")){

            }else if (success.equals("true")){
                succinfo = json.getJSONObject("datas");
                // Both card and badge must be present as objects, or the exception path returns an
                // empty map before either entry is added.
                JSONObject info1 = succinfo.getJSONObject("card");
                JSONObject info2 = succinfo.getJSONObject("badge");
                if (info1.has("url"))
                    hsMap.put("card",new AuthenticationInfo(1,info1.getString("url"),info1.getString("status"),info1.getString("remark")));
                if (info2.has("url")){
                    hsMap.put("badge",new AuthenticationInfo(2,info2.getString("url"),info2.getString("status"),info2.getString("remark")));
                }
            }else if (success.equals("false")){
                hsMap.clear();
            }else {
                hsMap.clear();
            }
        }catch (Exception e){

        }

        return hsMap;
    }
}
