/*
 * Checked exception carrying an integer errorCode, which RestClient fills with a code from 10004
 * to 10010 or with a non-200 HTTP status.
 */
package com.talnero.paysdk.base.http;

public class RestException extends Exception {
	
	public final int errorCode;

	public RestException(int code, String detailMessage) {
		super(detailMessage);
		errorCode = code;
	}

	public RestException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		errorCode = code;
	}

	public RestException(int code, Throwable throwable) {
		super(throwable);
		errorCode = code;
	}
}
