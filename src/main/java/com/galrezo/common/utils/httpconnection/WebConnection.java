package com.galrezo.common.utils.httpconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * WebConnection establishes connection with the server and returns the response from the server
 *
 */
public class WebConnection {
	private DefaultHttpClient httpclient;

	public static int POST = 0;
	public static int PUT = 1;
	public static int GET = 2;
	public static int PUT_NEW = 3;
	public String loginResponse ;
	public static final int PUT_UPDATE_REQ = 4;

	public WebConnection() {
		BasicHttpParams params = new BasicHttpParams();

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory factory = SSLSocketFactory
                .getSocketFactory();
        registry.register(new Scheme("https", factory, 443));

        ThreadSafeClientConnManager conman = new ThreadSafeClientConnManager(params, registry);

			httpclient = new DefaultHttpClient(conman, params);
			HttpParams connectParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(connectParams, 15000);
			HttpConnectionParams.setSoTimeout(connectParams, 15000);
	}

	/**
	 *
	 * @param url
	 *            - The url of the service
	 * @param json
	 *            - The request parameters to be posted to server
	 * @param type
	 *            - POST or GET
	 * @return - The content stream of the http response
	 * @throws Exception
	 *             - Throws Exception
	 */
	public InputStream makeRequest(String url, String json, int type)
			throws Exception {
		HttpUriRequest request = buildRequest(url, json, type);
		HttpResponse httpResponse = httpclient.execute(request);
		InputStream inputStream = httpResponse.getEntity().getContent();
		return inputStream;
	}

	// Only POST and GET are supported; other types yield null
	private HttpUriRequest buildRequest(String url, String json, int type)
			throws JSONException, UnsupportedEncodingException {

		switch (type) {
		case 0:
			HttpPost repost = new HttpPost(url);
			StringEntity se = new StringEntity(json, "UTF-8");
			repost.setEntity(se);
			// setting JSON header
			repost.setHeader("Content-type", "application/json");
			return repost;
		case 2:
			HttpGet httpget = new HttpGet(url);
			return httpget;
		}

		return null;
	}

	/**
	 *
	 * @param inputStream
	 *            - InputStream that hold the response from server
	 * @return - string by reading the inputstream
	 * @throws IOException
	 *             - Throws IOException
	 */
	public String read(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[16];
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		int readCount = 0;
		while ((readCount = inputStream.read(buffer)) != -1) {
			content.write(buffer, 0, readCount);
		}
		inputStream.close();
		String result = new String(content.toByteArray());
		return result;
	}
}
