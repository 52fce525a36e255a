package com.galrezo.common.network.requestmodels;

/**
 * Body of authenticate and signup: the profile fields plus the password and the time of the
 * login.
 */
public class UserManagementRequestModel extends UserProfile {

    private String password;
    private String lastLoginTimestamp;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastLoginTimestamp(String lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }
}
