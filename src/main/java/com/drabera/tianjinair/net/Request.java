/*
 * Collects what one HTTP call needs, namely base address, action, method name, extra headers and
 * parameters, and turns it into an HttpClient request. Setters return this so calls can be
 * chained. getHttpUriRequest reads the fields at the moment it is called, so every parameter and
 * header must be added before calling it.
 */
package com.drabera.tianjinair.net;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Request {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	
	private String mHost;
	private String mAction;
	private String mMethod;
	/**
	 * Headers and parameters keep the order they were added and duplicates are kept; getParameters
	 * hands out this live list, so changing it changes the request.
	 */
	private List<Header> mRequestHeaders = new ArrayList<Header>();
	private List<NameValuePair> mParameters = new ArrayList<NameValuePair>();
	
	public Request(String host, String method, String action) {
		mHost = host;
		mMethod = method;
		mAction = action;
	}
	
	public Request setHost(String host) {
		mHost = host;
		return this;
	}
	
	public String getHost() {
		return mHost;
	}
	
	public Request setMethod(String method) {
		mMethod = method;
		return this;
	}
	
	public String getMethod() {
		return mMethod;
	}
	
	public Request setAction(String action) {
		mAction = action;
		return this;
	}
	
	public String getAction() {
		return mAction;
	}
	
	public Request addParameters(String parameter, String value) {
		mParameters.add(new BasicNameValuePair(parameter, value));
		return this;
	}
	
	public List<NameValuePair> getParameters() {
		return mParameters;
	}
	
	/**
	 * A null value is sent as an empty header rather than rejected, while a null name or one
	 * containing ':' is refused.
	 */
	public Request addRequestHeader(String header, String value) {
		if (header == null) {
			throw new NullPointerException("header cannot be null");
		}
		if (header.contains(":")) {
			throw new IllegalArgumentException("header may not contain ':'");
		}
		if (value == null) {
			value = "";
		}
		mRequestHeaders.add(new BasicHeader(header, value));
		return this;
	}
	
	public HttpUriRequest getHttpUriRequest() {
		HttpUriRequest method = null;
		// The method match ignores case, so "post" also works; any method other than GET or POST
		// yields null and no headers are copied.
		if (METHOD_GET.equalsIgnoreCase(getMethod())) {
			List<NameValuePair> params = getParameters();
			StringBuilder sb = new StringBuilder();
			// Host and action are joined with no separator, so the host must end with the slash.
			// Example: host h/, action a, parameters x="a b" and y=1 give h/a?x=a%20b&y=1; only
			// values are encoded, names go in as given.
			sb.append(getHost()).append(getAction());
			if (params.size() > 0) {
				sb.append("?");
			}
			for (int i = 0; i < params.size(); i++) {
				NameValuePair nv = params.get(i);
				if (i != 0) {
					sb.append("&");
				}
				sb.append(nv.getName()).append("=").append(Uri.encode(nv.getValue()));
			}
			method = new HttpGet(sb.toString());
		} else if (METHOD_POST.equalsIgnoreCase(getMethod())) {
			String host = getHost(), action = getAction();
			HttpPost postMethod = new HttpPost(host+action);
			try {
				// For POST the parameters travel in a form-encoded UTF-8 body instead of the URL,
				// where a space becomes + rather than %20.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParameters(), HTTP.UTF_8);
				postMethod.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			method = postMethod;
		}
		if (method != null) {
			for (Header header : mRequestHeaders) {
				method.addHeader(header);
			}
		}
		return method;
	}
}
