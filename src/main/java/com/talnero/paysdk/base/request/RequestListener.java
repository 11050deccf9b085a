/*
 * Callback contract for request results; onError also receives an ErrorAction chosen by the
 * caller.
 */
package com.talnero.paysdk.base.request;

import android.content.Context;

public interface RequestListener {
	public static enum ErrorAction{None, HasDealErr, Exit};
	public void onSuccess(Context context, BaseResponse response);
	public boolean onError(Exception e, Context context,BaseResponse errResponse, ErrorAction errorAction);
}
