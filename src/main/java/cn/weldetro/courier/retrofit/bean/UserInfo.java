package cn.weldetro.courier.retrofit.bean;

/**
 * The face-verification (video id) account of the app: the SDK's app id and the storage bucket for
 * the clips. Placeholders until the account is set.
 */
public class UserInfo {

    public static final String APP_ID = "YOUR_FACEID_APP_ID";
    public static final String BUCKET_NAME = "YOUR_FACEID_BUCKET";
}
