package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.HttpState;

import java.io.Serializable;
import java.util.List;

/**
 * Album upload reply holding a list of MyalbumBean entries. Java serialization of it works only if
 * the list and its elements are serializable too.
 */
public class UploadAlbumState extends HttpState implements Serializable {
    private List<MyalbumBean> myalbum;

    public List<MyalbumBean> getMyalbum() {
        return myalbum;
    }

    public void setMyalbum(List<MyalbumBean> myalbum) {
        this.myalbum = myalbum;
    }

}
