/*
 * Holds the envelope fields of a JSON API response: parse fills bizCode, message and displayMsg
 * from the object, and toString writes them back as JSON.
 */
package com.talnero.paysdk.base.request;

import com.talnero.paysdk.util.JsonUtil;

import org.json.JSONObject;

public class BaseResponse {
	private String bizCode;
	private String message;
	private String displayMsg;
	public String getBizCode() {
		return bizCode;
	}
	
	public void parse(JSONObject jsonObj){
		// optString turns absent fields into empty strings rather than null.
		bizCode = jsonObj.optString("bizCode");
		message = jsonObj.optString("message");
		displayMsg = jsonObj.optString("displayMsg");
	}

	public String getDisplayMsg() {
		return displayMsg;
	}

	@Override
	public String toString() {

		JsonUtil.JsonBuilder builder = new JsonUtil.JsonBuilder();
		builder.put("bizCode", bizCode)
				.put("message",message)
				.put("displayMsg", displayMsg);
		return builder.build();
	}

}
