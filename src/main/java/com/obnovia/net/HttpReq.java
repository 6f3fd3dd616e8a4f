/*
 * Minimal blocking HTTP GET: sendGet wraps the URL in a request, and execute runs it on a fresh
 * client and packs the status code and UTF-8 body into a Response, or returns null when anything
 * fails.
 */
package com.obnovia.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpReq {
	public static class Response	{
		public final int code;
		public final String response;
		public Response(int code, String response)	{
			this.code = code;
			this.response = response;
		}
	}	
	
	public static Response sendGet(String url) {
		final HttpRequestBase request = new HttpGet(url);
		return execute(request);
	}

	/**
	 * Reads the whole body line by line and appends '\n' to each line, so an empty body gives ""
	 * and every line ending comes back as '\n'. A non-2xx status still returns a Response, so
	 * callers must check code themselves.
	 */
	private static Response execute(HttpRequestBase request) {
		final HttpClient client = new DefaultHttpClient();
		try {
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);  // время ожидания соединения
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  // версия подключения
		    HttpResponse response= client.execute(request);    
		    if (response != null) {
		    	BufferedReader r= new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8")); 
		    	StringBuilder total= new StringBuilder(); 
		    	String line; 
		    	while ((line= r.readLine()) != null) { 
		    		total.append(line).append('\n'); 
		    	} 
		    	return new Response(response.getStatusLine().getStatusCode(), total.toString()); 
		    }		    	
		}
       catch (Exception e) {
		  e.printStackTrace();
		}
		finally {
			// closes the connection and the response's stream with it
			client.getConnectionManager().shutdown();
		}
		// Reached only after an exception or a null response.
		return null;
	}	
}
