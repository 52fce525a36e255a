package com.galrezo.common.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.galrezo.common.model.user.UserDTO;
import com.galrezo.common.utils.constants.AppConstants;
import com.google.gson.Gson;

/**
 * The signed-in user's details, kept in the preferences file AppConstants.MyPREFERENCES under the
 * AppConstants keys that the screens read directly too.
 */
public class Appstore {

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Opens the session. The last value is stored as the user's role: sign-in passes the role the
     * server answered, sign-up passes "".
     */
    public void saveUser(Context context, String userName, String userId, String email, String userRole) {
        preferences(context).edit()
                .putString(AppConstants.USERNAME, userName)
                .putString(AppConstants.USERID, userId)
                .putString(AppConstants.EMAIL, email)
                .putString(AppConstants.USER_ROLE, userRole)
                .putBoolean(AppConstants.ISSESSION, true)
                .apply();
    }

    public boolean isSession(Context context) {
        return preferences(context).getBoolean(AppConstants.ISSESSION, false);
    }

    public String getUserId(Context context) {
        return preferences(context).getString(AppConstants.USERID, "");
    }

    public String getUserRole(Context context) {
        return preferences(context).getString(AppConstants.USER_ROLE, "");
    }

    public Pair<String, String> getUsernameAndEmail(Context context) {
        SharedPreferences preferences = preferences(context);
        return new Pair<>(preferences.getString(AppConstants.USERNAME, ""),
                preferences.getString(AppConstants.EMAIL, ""));
    }

    public float getPlayerHeight(Context context) {
        return preferences(context).getFloat(AppConstants.KEY_HIEGHT, 0f);
    }

    public void setPlayerHeight(Context context, float height) {
        preferences(context).edit().putFloat(AppConstants.KEY_HIEGHT, height).apply();
    }

    /** Keeps the profile the server answered, as JSON under AppConstants.USER_PROFILE. */
    public void updateUserProfile(Context context, UserDTO userDTO) {
        preferences(context).edit()
                .putString(AppConstants.USER_PROFILE, new Gson().toJson(userDTO))
                .apply();
    }
}
