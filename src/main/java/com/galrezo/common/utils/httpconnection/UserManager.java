package com.galrezo.common.utils.httpconnection;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galrezo.common.BuildConfig;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * UserManager handles user related service calls such as
 * security question lookup, password retrieval and password reset
 *
 */
public class UserManager {

	String BASE_URL = BuildConfig.BASE_URL;

	/**
	 * Service call to get security question for the given user name
	 * @param context - Context of the activity
	 * @param userName - User name that needs to be validated
	 * @return - If success, it returns JSON object with security question details
	 *         - If fail, it returns string returned by the server for the invalid user name/email address
	 *         - If some error occurs, it returns string saying some error occurred
	 */
    public Object getSecurityQuestion(Context context, String userName) {
        try {
            WebConnection wc = new WebConnection();
            InputStream inputStream = wc.makeRequest(BASE_URL + "getSecurityQuestion/"+Uri.encode(userName), "",
                    WebConnection.GET);
            String toParse = wc.read(inputStream);
            JSONObject jObject = new JSONObject(toParse);
            Log.e("Forgot password", jObject.toString());
            if (jObject.has("status")) {
                if(jObject.get("status").equals("SUCCESS")) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("securityQuestion", jObject.getString("securityQuestion"));
                    jobj.put("securityQuestionId", jObject.getString("securityQuestionId"));
                    return jobj;
                } else if(jObject.get("status").equals("FAILED")) {
                    return jObject.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Some error occurred. Please try again later.";
    }

    /**
     * Service call to get password for the given user name and security answer
     * @param context - Context of the activity
     * @param json - Request parameters
     * @return - If success, it returns JSON object with password details
     *         - If fail, it returns string returned by the server for the invalid answer
     *         - If some error occurs, it returns string saying some error occurred
     */
    public Object getPassword(Context context, String json) {
        try {
            WebConnection wc = new WebConnection();
            InputStream inputStream = wc.makeRequest(BASE_URL + "retrievePassword", json,
                    WebConnection.POST);
            String toParse = wc.read(inputStream);
            JSONObject jObject = new JSONObject(toParse);
            if (jObject.has("status")) {
                if(jObject.get("status").equals("SUCCESS")) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("password", jObject.getString("password"));
                    return jobj;
                } else if(jObject.get("status").equals("FAILED")) {
                    return jObject.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Some error occurred. Please try again later.";
    }

    /**
     * Service call to reset password for the given user name and password
     * @param context - Context of the activity
     * @param json - Request parameters
     * @return - If success, it returns true
     *         - If fail, it returns the message returned by the server
     *         - If some error occurs, it returns string saying some error occurred
     */
    public Object resetPassword(Context context, String json) {
        try {
            WebConnection wc = new WebConnection();
            InputStream inputStream = wc.makeRequest(BASE_URL + "resetPassword", json,
                    WebConnection.POST);
            String toParse = wc.read(inputStream);
            JSONObject jObject = new JSONObject(toParse);
            if (jObject.has("status")) {
                if(jObject.get("status").equals("SUCCESS")) {
                    return true;
                } else if(jObject.get("status").equals("FAILED")) {
                   return jObject.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Some error occurred. Please try again later.";
    }

}
