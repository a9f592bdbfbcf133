/*
 * Hosts a web page in the inherited WebView with JavaScript on, and exposes a bridge object to the
 * page under the name "myObj". Each time the screen resumes, it asks the page to run
 * appCallJs('getSkills'). When the page calls fun1FromAndroid_card with a JSON string, the bridge
 * reads title, desc, tips, skill_tag_id and up to two card entries from "item". It packs the cards
 * as Parcelable CardConfigData extras and starts AccreditationActivity. onDestroy takes the
 * WebView down before the base class finishes.
 */
package cn.weldetro.courier.ui.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.weldetro.courier.ui.webview.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySkillTagsActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the settings below use the webView and webUrl fields inherited from
        // WebViewActivity.
        super.onCreate(savedInstanceState);
        webView.getSettings().setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes each load fetch the page afresh instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this object as window.myObj, and only methods marked
        // @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the page is asked
        // for the skills again each time the screen comes back into view.
        webView.loadUrl("javascript:appCallJs('getSkills')");
    }

    @Override
    protected void onDestroy() {
        // Order of teardown: blank the page, stop loading, detach both clients, clear history,
        // then destroy. The field is nulled so the activity no longer refers to the destroyed
        // instance.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearHistory();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 与JS交互的对象
     */
    public static class JavaScriptObject {
        /**
         * This is the activity passed in onCreate, and it is used to launch AccreditationActivity.
         */
        Context context;

        public JavaScriptObject(Context mContxt) {
            context = mContxt;
        }

        // 必须提供@JavascriptInterface注解才能被网页上的JS识别
        @JavascriptInterface
        public void fun1FromAndroid_card(String json) {
            // optString returns "" for a missing key, so absent fields reach the next screen as
            // empty strings, not null.
            String title = "", desc = "", tips = "", skill_tag_id = "";
            CardConfigData data1 = null, data2 = null;
            try {
                // Malformed JSON throws here and lands in the catch below, so no activity is
                // started.
                JSONObject object = new JSONObject(json);
                title = object.optString("title");
                desc = object.optString("desc");
                tips = object.optString("tips");
                skill_tag_id = object.optString("skill_tag_id");
                JSONArray array = object.optJSONArray("item");
                // A missing "item" array skips the loop, and then no card extras are added. Only
                // indices 0 and 1 are kept; for example, with three items data1 is item 0, data2
                // is item 1, and item 2 is built but discarded.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    CardConfigData tmp = new CardConfigData(obj.optString("background"), obj.optString("img")
                            , obj.optString("doc_name"), obj.optString("status")
                            , obj.optString("verify_msg"));
                    if (data1 == null && i == 0)
                        data1 = tmp;
                    if (data2 == null && i == 1)
                        data2 = tmp;
                }

                // With a null context the parsed values are dropped and nothing is launched.
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, AccreditationActivity.class);
                    intent.putExtra("extral_title", title);
                    intent.putExtra("extral_desc", desc);
                    intent.putExtra("extral_tips", tips);
                    intent.putExtra("extral_skill_tag_id", skill_tag_id);
                    if (data1 != null)
                        intent.putExtra("extral_data1", data1);
                    if (data2 != null)
                        intent.putExtra("extral_data2", data2);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Carries one card entry to AccreditationActivity through the Intent as a Parcelable.
         */
        public static class CardConfigData implements Parcelable {
            String background;
            String img;
            String docName;
            String status;
            String verifyMsg;

            public void setBackground(String background) {
                this.background = background;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setDocName(String doc_name) {
                this.docName = doc_name;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setVerifyMsg(String verify_msg) {
                this.verifyMsg = verify_msg;
            }

            public CardConfigData() {

            }

            public CardConfigData(String background, String img, String doc_name, String status, String verify_msg) {
                this.background = background;
                this.img = img;
                this.docName = doc_name;
                this.status = status;
                this.verifyMsg = verify_msg;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write order must match the read order in CardConfigData(Parcel): background,
             * img, docName, status, verifyMsg.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.background);
                dest.writeString(this.img);
                dest.writeString(this.docName);
                dest.writeString(this.status);
                dest.writeString(this.verifyMsg);
            }

            protected CardConfigData(Parcel in) {
                this.background = in.readString();
                this.img = in.readString();
                this.docName = in.readString();
                this.status = in.readString();
                this.verifyMsg = in.readString();
            }

            /**
             * Parcelable requires CREATOR so the receiving side can rebuild the object from the
             * Intent extras.
             */
            public static final Creator<CardConfigData> CREATOR = new Creator<CardConfigData>() {
                public CardConfigData createFromParcel(Parcel source) {
                    return new CardConfigData(source);
                }

                public CardConfigData[] newArray(int size) {
                    return new CardConfigData[size];
                }
            };
        }
    }
}
