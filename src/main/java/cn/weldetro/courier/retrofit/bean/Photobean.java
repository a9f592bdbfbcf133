/*
 * Photo display slot combining a local path, a network URL and an int default image. Which of the
 * three is shown is left to the caller.
 */
package cn.weldetro.courier.retrofit.bean;

public class Photobean {
    /**拍照页面展示用的本地地址**/
    private String localImgpath;
    /**拍照页面展示用的网络地址**/
    private String url;
    /**拍照页面展示用的默认图**/
    private int defaultimg;

    public String getLocalImgpath() {
        return localImgpath;
    }

    public void setLocalImgpath(String localImgpath) {
        this.localImgpath = localImgpath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDefaultimg() {
        return defaultimg;
    }

    public void setDefaultimg(int defaultimg) {
        this.defaultimg = defaultimg;
    }

    /**
     * This constructor leaves localImgpath null. The no-argument constructor leaves every field
     * unset, so defaultimg is 0.
     */
    public Photobean(String url, int defaultimg) {
        this.url = url;
        this.defaultimg = defaultimg;
    }
    public Photobean() {

    }
}
