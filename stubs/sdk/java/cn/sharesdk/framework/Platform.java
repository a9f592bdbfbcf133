// Stand-in for the ShareSDK platform: a share target known by its name ("Wechat", "QQ", ...).
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
