/*
 * Sends a BaseRequest over HTTP and turns the reply into a paysdk HttpResponse holding the parsed
 * JSON body, or fails with a RestException whose errorCode says why. The public request method
 * delegates to executeRequest, which checks connectivity, logs the request, sends a GET or POST
 * through HttpClient, accepts only status 200 and parses the body as a JSON object. Every failure
 * ends in a RestException: a code from 10004 to 10010 for local failures, or the HTTP status
 * itself for a non-200 reply.
 */
package com.talnero.paysdk.base.http;

import com.talnero.common.log.Logger;
import com.talnero.c.c.text.StringUtils;
import com.talnero.net.http.HttpClient;
import com.talnero.paysdk.base.request.BaseRequest;
import com.talnero.paysdk.base.request.HttpResponse;
import com.talnero.paysdk.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {
	private HttpResponse executeRequest(BaseRequest<?> request) throws RestException {
		// No network fails at once with 10007, before anything is logged or sent.
		if (!NetworkUtil.isDefaultNetworkAvailable()) {
			throw new RestException(10007, "No network, please check your network settings.");
		}

		try {
			Logger.debug("SPRestClient", "Request: url=" + request.getFullUrl() + " method=" + request.getMethod() + "\n\t\t headers=" + request.getHeaders().toString() + "\n\t\t params=" + request.getParams().toString());
			com.talnero.net.http.HttpResponse response;
			// The method name is matched case-insensitively. GET passes params to HttpClient
			// separately, while POST encodes them into the body.
			if (request.getMethod().equalsIgnoreCase("GET")) {
				response = HttpClient.get(request.getFullUrl(), request.getHeaders(), request.getParams(), request.getConnectTimeout(), request.getReadTimeout());
			} else if (request.getMethod().equalsIgnoreCase("POST")) {
				Map<String, String> headers = request.getHeaders();
				// JSON is the default when the header is absent. Form encoding is picked only by
				// substring, so "application/x-www-form-urlencoded; charset=UTF-8" also matches,
				// and any other type still gets a JSON body.
				String contentType = "application/json";
				if (headers.containsKey("Content-Type")) {
					contentType = headers.get("Content-Type");
				}
				if (contentType.contains("x-www-form-urlencoded")) {
					StringBuilder bodyString = new StringBuilder();
					for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
						// The "&" goes before every pair except the first.
						if (bodyString.length() != 0) {
							bodyString.append("&");
						}
						// Keys and values are URL-encoded as UTF-8. A null value throws, which
						// surfaces as code 10006. For example, {a=1, b=x y} becomes "a=1&b=x+y".
						bodyString.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
					}
					response = HttpClient.post(request.getFullUrl(), request.getHeaders(), bodyString.toString().getBytes(), request.getConnectTimeout(), request.getReadTimeout());
				} else {
					// The params map is serialized as one JSON object; a failure while building it
					// becomes 10004.
					response = HttpClient.post(request.getFullUrl(), request.getHeaders(), new JSONObject(request.getParams()).toString().getBytes(), request.getConnectTimeout(), request.getReadTimeout());
				}
			} else {
				// Any other method, such as PUT, becomes 10010. It is thrown inside the try but
				// leaves through the first catch unchanged.
				throw new RestException(10010, "protocol method doesn't support. " + request.getMethod());
			}

			int statusCode = response.getStatusCode();
			// Only 200 passes. For example, a 404 reply throws with errorCode 404, and 201 or 204
			// are rejected the same way.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new RestException(statusCode, StringUtils.format("Http status code: %d", statusCode));
			}

			String content = response.getBody();
			Logger.info("SPRestClient", "Response " + request.getUrl() + " \n\t\t" + content);
			// The body must parse as a JSON object, or the JSONException becomes 10004.
			JSONObject jsonObject = new JSONObject(response.getBody());
			com.talnero.paysdk.base.request.HttpResponse restResponse = new com.talnero.paysdk.base.request.HttpResponse(statusCode);
			restResponse.setData(jsonObject);
			return restResponse;
		} catch (RestException e) {
			throw e;
		} catch (JSONException e) {
			Logger.error("SPRestClient", "url: %s%s* error : params or result *build* error; params : %s ; detail : %s" , new Object[]{request.getFullUrl(), request.getPath(), request.getParams().toString(), e});
			throw new RestException(10004, e);
		} catch (IOException e) {
			Logger.error("SPRestClient", "url: %s%s* io error : params or result *build* error; params : %s ; detail : %s" , new Object[]{request.getFullUrl(), request.getPath(), request.getParams().toString(), e});
			// SocketTimeoutException is an IOException, so it is singled out here: timeouts give
			// 10008 and other I/O failures give 10005.
			if (e instanceof SocketTimeoutException) {
				throw new RestException(10008, "Network connection timeout", e);
			}
			throw new RestException(10005, e);
		} catch (Exception e) {
			Logger.error("SPRestClient", "url: %s%s* unknown error : params or result *build* error; params : %s ; detail : %s" , new Object[]{request.getFullUrl(), request.getPath(), request.getParams().toString(), e});
			throw new RestException(10006, e);
		}
	}

	public com.talnero.paysdk.base.request.HttpResponse request(BaseRequest request) throws RestException {
		return executeRequest(request);
	}
}
