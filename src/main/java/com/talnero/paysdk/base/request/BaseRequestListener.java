/*
 * Gives default reactions to request failures for a listener bound to a BaseRequest: toasts for
 * timeout, no network and generic errors, and an error dialog for the back-request case.
 * Subclasses still supply onSuccess and onError. The dialog's buttons feed back into onError with
 * Exit.
 */
package com.talnero.paysdk.base.request;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.dialog.BaseDialogFragment;
import com.talnero.paysdk.base.dialog.DialogHelper;
import com.talnero.paysdk.util.ToastUtil;

abstract public class BaseRequestListener implements RequestListener {
	private BaseRequest request;
	/**
	 * Falls back to the given text only when context is null; otherwise the string resource is
	 * used.
	 */
	private String getMessage(Context context, int stringId, String defaultMessage) {
		if (context != null) {
			return context.getString(stringId);
		} else {
			return defaultMessage;
		}
	}

	/**
	 * Shows nothing unless context is a FragmentActivity. Both confirm and cancel call onError
	 * with Exit, so closing the dialog either way reports the same action.
	 */
	private void showDialog(final Exception e, final Context context,
							final BaseResponse errResponse, final int stringId) {
		FragmentManager fragmentManager = null;
		if (context instanceof FragmentActivity) {
			fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		}
		if (fragmentManager != null && context instanceof Activity) {
			DialogHelper.showErrorDialogRes((Activity) context, fragmentManager,
					errResponse.getDisplayMsg(), stringId, new BaseDialogFragment.DialogCallback() {
						@Override
						public void onConfirm() {
							BaseRequestListener.this.onError(e, context, errResponse, ErrorAction.Exit);
						}

						@Override
						public void onCancel() {
							BaseRequestListener.this.onError(e, context, errResponse, ErrorAction.Exit);
						}
					});
		}
	}
	
	public void bind(BaseRequest request) {
		this.request = request;
	}

	public void onTimeout(Exception e, Context context,
			BaseResponse errResponse) {
		if (context != null) {
			ToastUtil.showToast(context,
					getMessage(context, AppResources.Strings.sp_common_connect_time_out,"Network connection timeout"));
		}
	}

	public void onNoNetwork(Exception e, Context context, BaseResponse errResponse) {
		if (context != null) {
			ToastUtil.showToast(context, getMessage(context, AppResources.Strings.sp_common_no_network, "No network, please check your network settings."));
		}
	}

	public void onBackRequest(Exception e, Context context, BaseResponse errResponse) {
		showDialog(e,context,errResponse, AppResources.Strings.sp_common_back_request);
	}

	/**
	 * Shows the response's display message, so errResponse must be non-null whenever context is
	 * non-null.
	 */
	public void onDefaultError(Exception e, Context context,
			BaseResponse errResponse) {

		if (context != null) {
			ToastUtil.showToast(context, errResponse.getDisplayMsg());
		}
	}

}
