package com.galrezo.common.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrezo.common.utils.helpers.LocalLog;

/**
 *	Generalized Preferences class to handle all application Preferences.
 */
public class TOBUPreferences{

	/* constants */

	//User Information
	public static final String USER_ID          = "USER_ID";
	public static final String USER_PHONE       = "USER_PHONE";
	public static final String USER_NAME       	= "USER_NAME";
	public static final String USER_EMAIL       = "USER_EMAIL";

	/* variables */
	private static TOBUPreferences m_Instance;
	private static final String TAG = "TOBUPreferences";
	private static final String TOBU_PREFERENCE    = "weather_preference";
	private Context m_Context;

	/* Constructor */
	private TOBUPreferences(Context context){
		m_Context = context;
	}

	/**
	 * This will return the instance of TOBUPreferences
	 * @param context Context
	 * @return TOBUPreferences
	 */
	public static synchronized TOBUPreferences getInstance(Context context)
	{
		if(m_Instance == null){
			m_Instance = new TOBUPreferences(context);
		}
		return m_Instance;
	}

	/**
	 * This method will return the string type preferences
	 * @param name Key
	 * @param defValue Value returned when the key is missing or invalid
	 * @return String
	 */
	public String _getStringPreferences(String name, String defValue){
		if(name == null){
			LocalLog.e(TAG, "Invalid input parameter");
			return defValue;
		}
		SharedPreferences settings = m_Context.getSharedPreferences(TOBU_PREFERENCE, Context.MODE_PRIVATE);
		return settings.getString(name, defValue);
	}

	/**
	 * This method will set the string to Preferences
	 * @param name Preference key
	 * @param value Value
	 * @return true if the value was committed, false otherwise
	 */
	public boolean _setStringPreferences(String name,String value){
		if(name == null || value == null){
			LocalLog.e(TAG, "Invalid input parameter");
			return false;
		}
		// We need an Editor object to make preference changes.
		SharedPreferences settings = m_Context.getSharedPreferences(TOBU_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name,value);

		// Commit the edit to the system
		return editor.commit();
	}
}
