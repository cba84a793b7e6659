// Stand-in written for this project for the ShareSDK sign-in and share service; it is not that
// SDK's code. The signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String userId;

    private final String userName;

    private final String userIcon;

    private final String token;

    PlatformDb(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }
}
