/*
 * Serializable image reference whose id and URL are set by its only constructor; both fields stay
 * public and changeable.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

import java.io.Serializable;

public class ImageEntity extends BaseBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String imgid;
    public String imgurl;
    
    public ImageEntity(String id, String imgurl){
        this.imgid = id;
        this.imgurl = imgurl;
    }
}
