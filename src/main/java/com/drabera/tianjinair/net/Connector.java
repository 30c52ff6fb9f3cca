/*
 * Sends one HTTP request built by Request and hands back the response body as a stream.
 * excecuteRequest runs the steps in a fixed order: shared headers are added, the request is
 * executed, any status other than 200 is rejected, and the entity is opened and unwrapped if
 * compressed. Each stage reports failure as a StopException with its own code, so a caller can
 * tell send, status and read failures apart.
 */
package com.drabera.tianjinair.net;

import android.util.Log;

import com.drabera.tianjinair.util.StopException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

// 我们用DefaultHttpClient， 这Http的一个实现。
public class Connector {
	private static final String TAG = "Connector"; 

	/**
	 * A new DefaultHttpClient is made on every call, so no cookies or connections carry over
	 * between requests; the returned stream is left open for the caller to read and close.
	 */
	public InputStream excecuteRequest(Request request) throws StopException{
		

		InputStream is = null;
		HttpClient client = new DefaultHttpClient(); 
		
		// Headers set through Request.addRequestHeader are already on this object, and
		// addRequestHeaders appends after them rather than replacing, so a name set in both places
		// is sent twice.
		HttpUriRequest requestMethod = request.getHttpUriRequest();
		
		addRequestHeaders(requestMethod);
		
		HttpResponse response = sendRequest(client, requestMethod);
		
		// Must run before openResponseEntity so that the body of an error response is never
		// returned as data.
		handleExceptionalStatus(response);
		
		is = openResponseEntity(response);
		
		
		return is;
	}
	/**
	 * Sets the same five headers on every request, presenting it as a desktop Firefox browser that
	 * prefers Chinese text.
	 */
	private void addRequestHeaders(HttpUriRequest request) {
		request.addHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");
		request.addHeader("Accept-Encoding", "gzip, deflate");
		request.addHeader("Accept-Language", "zh-cn,zh;q=0.5");
		request.addHeader("Cache-Control", "max-age=0");
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:2.0) Gecko/20100101 Firefox/4.0");
	}
	private HttpResponse sendRequest(HttpClient client, HttpUriRequest requestMethod)
			throws StopException {
		Log.d(TAG, "sendRequest()");
		HttpResponse response = null;
		// IllegalArgumentException is caught as well because execute can throw it for a request it
		// cannot route, such as one with no usable host; both failures map to code 4097.
		try {
			Log.d(TAG, "request.getRequestLine():"+requestMethod.getRequestLine());
			response = client.execute(requestMethod);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			throw new StopException(4097, "sendRequest IllegalArgumentException");
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new StopException(4097, "sendRequest IOException");
		}
		return response;
	}

	/**
	 * 处理异常状态的Http状态码
	 * 
	 * @param response
	 * @throws StopException
	 */
	private void handleExceptionalStatus(HttpResponse response)
			throws StopException {
		// Only exactly 200 passes, so a 404, or even a 204 with no body, ends the call with code
		// 12289.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new StopException(12289,
					"handleExceptionalStatus SC_OK");
		}
	}

	/**
	 * 打开响应的实体
	 * @param response
	 * @return
	 * @throws StopException
	 */
	private InputStream openResponseEntity(HttpResponse response)
			throws StopException {
		InputStream is = null;
		try {
			is = response.getEntity().getContent();
			// addRequestHeaders accepts gzip and deflate, so a compressed body is unpacked here
			Header encoding = response.getEntity().getContentEncoding();
			// The check is a substring test, so a value such as x-gzip also selects
			// GZIPInputStream; with no Content-Encoding header the raw stream is returned
			// unchanged.
			if (encoding != null && encoding.getValue().contains("gzip")) {
				is = new GZIPInputStream(is);
			} else if (encoding != null && encoding.getValue().contains("deflate")) {
				is = new InflaterInputStream(is);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new StopException(8193, "openResponseEntity IOException");
		}
		return is;
	}
	
}
