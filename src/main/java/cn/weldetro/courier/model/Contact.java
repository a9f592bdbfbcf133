/*
 * Serializable contact record with plain accessors, plus a static helper that turns a JSON array
 * of phone/status objects into a map from phone to status.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contact implements Serializable{
    /**
     * Changing this value makes Contact objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String num;
    /**
     * Boxed, so it may be null; getPhotoid returns that null, and unboxing it into a long would
     * throw.
     */
    private Long photoid;
    private int status;
    
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getPhotoid() {
        return photoid;
    }

    public void setPhotoid(Long photoid) {
        this.photoid = photoid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Leaves out status and labels the output "ContanctEntry" as written.
        return "ContanctEntry [id=" + id + ", name=" + name + ", num=" + num + ", photoid=" + photoid + "]";
    }

    /**
     * Each element gives one entry: a null or missing phone becomes "", a null or missing status
     * becomes "1", and a repeated phone keeps the last status, e.g.
     * [{"phone":"123","status":"0"},{"status":"2"}] gives {"123":"0","":"2"}. Any exception,
     * including one from a null array, is printed, and the entries added before it are returned.
     */
    public static Map<String, String> parseJson(JSONArray jsonArray) {//handle exception
        Map<String, String> relationMobileStatus = new HashMap<String, String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String phone = jsonObject.isNull("phone") ? "" : jsonObject.getString("phone");
                String status = jsonObject.isNull("status") ? "1" : jsonObject.getString("status");
                relationMobileStatus.put(phone, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relationMobileStatus;
    }
    
}
