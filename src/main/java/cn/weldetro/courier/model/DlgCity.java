/*
 * Public-field city record with code, name, two int ids, a level and a parent id; toString prints
 * CID, name, levelId, code and parentId but not id.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class DlgCity extends BaseBean {

    public String code;// 区号
    public int CID; // 城市id
    public String name;// 城市名
    public int id;// 城市id
    public int levelId;// 所属
    public int parentId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CID : ").append(CID).append(" , name : ").append(name).append(" , levelId : ").append(levelId)
                .append(", code : ").append(code).append(", parentId : ").append(parentId);
        return sb.toString();
    }
}
