/*
 * Fetches the player list for a user with a blocking HTTP GET and returns the raw response body as
 * text, leaving parsing to the caller. Every exception is printed and swallowed, so on failure the
 * caller gets an empty string rather than an error.
 */
package com.galrezo.common.model.save_player;

import com.galrezo.common.BuildConfig;
import com.galrezo.common.utils.helpers.LocalLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Performs RESTful calls for players
 * 
 * 
 */

public class RestfulWebservicePlayerDAO
{

	/**
	 * Builds the URL as BASE_URL + "getUsers/" + userId. Under Java string concatenation, a null
	 * userId becomes the literal segment "null".
	 */
	public String getPlayers(String userId)
	{

		String json = "";
		HttpClient httpClient = null;
		try
		{

			LocalLog.d("UserId", "" + userId);

			httpClient = new DefaultHttpClient();
			
			String url = BuildConfig.BASE_URL + "getUsers/" + userId;

			HttpGet request = new HttpGet(url);
			request.setHeader("Content-Type", "application/json");
			HttpResponse response = httpClient.execute(request);
			json = EntityUtils.toString(response.getEntity());
			LocalLog.d("getPlayers recent ", "Responce - " + json);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Shuts down the connection manager even after a failure, so each call uses a fresh
			// client and releases its connections.
			if (httpClient != null)
			{
				httpClient.getConnectionManager().shutdown();
			}
		}

		return json;
	}
}
