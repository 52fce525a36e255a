/*
 * Turns a friends-list JSON response into PlayerDTO objects and keeps the response's status in a
 * public field. The caller passes the raw response text to parsegetUsersFriends and then reads
 * STATUS to see whether the server reported success.
 */
package com.galrezo.common.model.save_player;

import android.app.Activity;

import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonForPlayers {

	/**
	 * Holds the "status" value of the last parsed response. It keeps its earlier value when the
	 * text fails to parse before the status is read.
	 */
	public String					STATUS				= "";
	public String					MESSAGE				= "";
	Activity						_context			= null;

	public ParseJsonForPlayers(Activity context) {
		_context = context;
	}

	/**
	 * Never returns null. The list is empty when the input does not parse, when the status is not
	 * SUCCESS (compared ignoring case), or when "users" is not an array. If an exception is thrown
	 * mid-loop, the players added before it are kept.
	 */
	public ArrayList<PlayerDTO> parsegetUsersFriends(String jsonData) {

		JSONObject jsonobject = null;
		ArrayList<PlayerDTO> listFinalData = new ArrayList<PlayerDTO>();
		
		try {
			jsonobject = HelperFunctions.parseJSON(jsonData);
			if (jsonobject != null) {
				STATUS = HelperFunctions.getJSONString(jsonobject, "status");
				if (STATUS.equalsIgnoreCase("SUCCESS")) {
					JSONArray jArrayUsers = null;
					// Compares the runtime class name, so a non-array "users" value is skipped
					// instead of failing the cast.
					if (jsonobject.get("users").getClass().getName().equals("org.json.JSONArray")) {
						jArrayUsers = (JSONArray) jsonobject.get("users");

						for (int index = 0; index < jArrayUsers.length(); index++) {
							JSONObject jUsersObject = (JSONObject) jArrayUsers.get(index);
							PlayerDTO obj = new PlayerDTO();
							obj.setPlayerId(HelperFunctions.getJSONString(jUsersObject, "id"));
							obj.setName(HelperFunctions.getJSONString(jUsersObject, "username"));
							obj.setEmail(HelperFunctions.getJSONString(jUsersObject, "email"));

							listFinalData.add(obj);
							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listFinalData;
	}
}
