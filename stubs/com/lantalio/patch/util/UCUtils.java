/** Stand-in for the host app's sign-in (com.lantalio.patch.util): logged out until login is called. */
package com.lantalio.patch.util;

import java.util.UUID;

public final class UCUtils {
    private static final UCUtils INSTANCE = new UCUtils();
    private final String uuid = UUID.randomUUID().toString();
    private String userid;
    private String username;

    public static UCUtils getInstance() {
        return INSTANCE;
    }

    public void login(String userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public boolean userValidate() {
        return userid != null;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public void removeCookie() {
        userid = null;
        username = null;
    }
}
