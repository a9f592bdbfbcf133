/*
 * A request holder for an uploaded clip. The four-argument constructor fills reqName, id, src and
 * img. videoid and time can only be filled afterwards, through their setters.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

/**
 * 上传视频信息 (uploadVideo): the clip's id, urls, id on the video cloud and its length in seconds.
 */
public class ReqUploadVideoInfoBean {
    private String reqName;
    private String id;
    private String src;
    private String img;
    private String videoid;
    /**
     * A whole number of seconds held as an int. A bean built without setTime carries 0.
     */
    private int time;

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * The no-argument constructor lets the bean be filled field by field through the setters, with
     * every field starting null or 0.
     */
    public ReqUploadVideoInfoBean() {
    }
    
    public ReqUploadVideoInfoBean(String reqName, String id, String src, String img) {
        this.reqName = reqName;
        this.id = id;
        this.src = src;
        this.img = img;
    }
}
