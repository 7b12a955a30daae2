/*
 * Holds a context and a Gson instance for web access. getHttpConnection turns a URL string into an
 * HTTP connection with a ten-second read timeout and input enabled.
 */
package com.apps.puzzlepic.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebClient {
	
	private HttpURLConnection con;
	private Context mContext;
	private Gson gson;
	
	public WebClient(Context context) {
		mContext = context;
		gson = new Gson();
		
	}
	
	private HttpURLConnection getHttpConnection(String url) throws IOException {
		URL urlWs = new URL(url);
		// openConnection only prepares the connection; the request is sent when the caller first
		// uses it.
		HttpURLConnection connection = (HttpURLConnection) urlWs.openConnection();
		// 10000 ms, so a read that stalls longer than ten seconds fails with a timeout.
		connection.setReadTimeout(10000);
		connection.setDoInput(true);
		return connection;
	}
		

}
