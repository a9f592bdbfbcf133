/*
 * Holds one credit record as four strings and builds a list of them from a JSON array. parseJson
 * never returns null: a null array gives an empty list, and each object element becomes one
 * record, in array order.
 */
package cn.weldetro.courier.model;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One credit (frozen deposit) record of creditrecord's "detail" array.
 */
public class CreditMoney {
    private String score;
    private String content;
    private String date;
    private String detail;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** Reads every object of the array; elements that are not objects are skipped. */
    public static ArrayList<CreditMoney> parseJson(JSONArray array) {
        ArrayList<CreditMoney> list = new ArrayList<CreditMoney>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for an element that is not an object, which is what the
            // following check relies on.
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            CreditMoney c = new CreditMoney();
            // A missing key gives an empty string, so a record with only a date still appears,
            // with blank score, content and detail.
            c.setScore(o.optString("score"));
            c.setContent(o.optString("content"));
            c.setDate(o.optString("date"));
            c.setDetail(o.optString("detail"));
            list.add(c);
        }
        return list;
    }
}
