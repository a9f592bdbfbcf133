/*
 * Holds a send-side and a receive-side EvaluateBean plus three ints, all filled from one JSON
 * string by parse. parse reads the outer object with org.json and passes each side's JSON text to
 * EvaluateBean.parse, which maps it with fastjson; the ints are read directly. The accessors
 * expose only the two sides, while the ints are public fields.
 */
package cn.weldetro.courier.model;

import android.text.TextUtils;

import cn.weldetro.courier.model.base.BaseBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称:  获取我的评价
 */
public class GetEvaluateBean extends BaseBean {

    private EvaluateBean sendevaluate;
    private EvaluateBean receiveevaluate;
    /** The help-send evaluation: the answers to its two questions and the star score. */
    public int firstitem;
    public int seconditem;
    public int score;

    public GetEvaluateBean() {
    }

    public EvaluateBean getSendevaluate() {
        return sendevaluate;
    }

    public void setSendevaluate(EvaluateBean sendevaluate) {
        this.sendevaluate = sendevaluate;
    }

    public EvaluateBean getReceiveevaluate() {
        return receiveevaluate;
    }

    public void setReceiveevaluate(EvaluateBean receiveevaluate) {
        this.receiveevaluate = receiveevaluate;
    }

    /**
     * Fills this instance in place and returns it. A missing key, an empty string or "[]" leaves
     * that side untouched (null on a fresh bean); a missing firstitem, seconditem or score is 0.
     * Malformed outer JSON is logged and the bean is returned unchanged.
     */
    public GetEvaluateBean parse(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            String sendevaluateStr = jsonObject.optString("sendevaluate");
            // Skips a side sent as an empty array, so only non-empty text reaches the object
            // mapper.
            if (!TextUtils.isEmpty(sendevaluateStr) && !"[]".equals(sendevaluateStr)) {
                EvaluateBean sendevaluate = new EvaluateBean();
                // EvaluateBean.parse returns a new object, so the instance created on the line
                // above serves only to make that call.
                this.sendevaluate = sendevaluate.parse(sendevaluateStr);
            }
            String receiveevaluateStr = jsonObject.optString("receiveevaluate");
            if (!TextUtils.isEmpty(receiveevaluateStr) && !"[]".equals(receiveevaluateStr)) {
                EvaluateBean receiveevaluate = new EvaluateBean();
                this.receiveevaluate = receiveevaluate.parse(receiveevaluateStr);
            }
            // optInt also gives 0 for a value that cannot be read as a number.
            firstitem = jsonObject.optInt("firstitem");
            seconditem = jsonObject.optInt("seconditem");
            score = jsonObject.optInt("score");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Score, title and tags of one side; its public no-arg constructor and setters let fastjson
     * build it.
     */
    public static class EvaluateBean {

        private int score;
        private String title;
        private List<String> tags;

        public EvaluateBean() {
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Ignores this instance's fields: returns a new EvaluateBean mapped by fastjson, or null
         * for null or empty text, and tags stays null when the JSON has none.
         */
        public EvaluateBean parse(String jsonResult) {
            return !TextUtils.isEmpty(jsonResult) ? JSON.parseObject(jsonResult, EvaluateBean.class) : null;
        }
    }
}
