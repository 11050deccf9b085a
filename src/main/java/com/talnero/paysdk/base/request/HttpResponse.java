/*
 * Pairs an HTTP status code with its JSON body; the body is set after construction and printed by
 * toString.
 */
package com.talnero.paysdk.base.request;

import org.json.JSONObject;

public class HttpResponse {
	private int httpStatus;
	private JSONObject data;
	
	public HttpResponse(int status){
		this.httpStatus = status;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "httpStatus=" + httpStatus +", data=" + data.toString();
	}

}
