package com.galrezo.common.model.user;

import com.galrezo.common.model.BaseResponseModel;

/**
 * Answer of authenticate, signup and editUser: the signed-in user's id, e-mail and role.
 */
public class UserModel extends BaseResponseModel {

    private int userId;
    private String email;
    private String userRole;

    public int getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getUserRole() {
        return userRole;
    }
}
