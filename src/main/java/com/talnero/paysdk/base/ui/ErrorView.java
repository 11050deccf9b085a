/*
 * Error panel, inflated lazily from a ViewStub, that shows either a network error or a load error
 * each time it becomes visible. onVisibilityChanged reads the connection status and sets the
 * message, retry text, icons and the networkError flag. The retry button's click handler later
 * reads that flag to call onNetworkRetry or onRetry. The constructor only accepts an
 * ErrorViewCallback, and the casts below depend on that.
 */
package com.talnero.paysdk.base.ui;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnero.common.app.AppContext;
import com.talnero.net.ConnectionState;
import com.talnero.paysdk.R;

public class ErrorView extends StubView {
	private ImageView errorIcon, retryIcon;
	private TextView errorMessage, retryText;
	private View retryButton;
	private boolean networkError;

	public interface ErrorViewCallback extends ViewInitListener {
		int getErrorIcon();
		int getNetworkErrorIcon();
		String getLoadErrorMessage();
		String getNetworkErrorMessage();
		void onRetry();
		void onNetworkRetry();
		void onInitRetryContainer(View retryContainer);
	}
	
	public ErrorView(View parentView, int stubId, int layout, ErrorViewCallback listener) {
		super(parentView, stubId, layout, listener);
	}

	/**
	 * The callback's icon is used only when it is a positive resource id. Zero, a negative value
	 * or no listener falls back to the bundled drawable.
	 */
	private int getErrorImage() {
		if (listener != null) {
			ErrorViewCallback callback = (ErrorViewCallback) listener;
			if (callback.getErrorIcon() > 0) {
				return callback.getErrorIcon();
			}
		}
		return R.drawable.sp_request_failed_common;
	}

	private int getNetworkErrorImage() {
		if (listener != null) {
			ErrorViewCallback callback = (ErrorViewCallback) listener;
			if (callback.getNetworkErrorIcon() > 0) {
				return callback.getNetworkErrorIcon();
			}
		}
		return R.drawable.sp_request_failed_wireless;
	}

	@Override
	protected void onViewInflated(View view) {
		super.onViewInflated(view);
		errorIcon = (ImageView) view.findViewById(R.id.error_icon);
		errorMessage = (TextView) view.findViewById(R.id.error_msg);
		retryButton = view.findViewById(R.id.retry_btn);
		((ErrorViewCallback)listener).onInitRetryContainer(retryButton);
		retryIcon = (ImageView) view.findViewById(R.id.retry_icon);
		retryText = (TextView) view.findViewById(R.id.retry_text);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// networkError reflects the state when the view was last shown, not the network at
				// click time.
				if (networkError) {
					((ErrorViewCallback) listener).onNetworkRetry();
				} else {
					((ErrorViewCallback) listener).onRetry();
				}
			}
		});

	}

	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			Pair<Boolean, Boolean> status = ConnectionState.getNetworkStatus(AppContext.getContext());
			// Network error mode is chosen only when both values of the status pair are false; any
			// other combination is treated as a load error.
			if (!status.first && !status.second) {
				networkError = true;
				errorMessage.setText(((ErrorViewCallback) listener).getNetworkErrorMessage());
				retryText.setText(AppContext.getContext().getString(R.string.sp_common_load_error_set_network));
				if (retryIcon != null) {
					retryIcon.setVisibility(View.GONE);
				}
				if (errorIcon == null) {
					return;
				}
				errorIcon.setImageResource(getNetworkErrorImage());
			} else {
				networkError = false;
				errorMessage.setText(((ErrorViewCallback) listener).getLoadErrorMessage());
				retryText.setText(AppContext.getContext().getString(R.string.sp_common_load_error_reload));
				if (retryIcon != null) {
					retryIcon.setVisibility(View.VISIBLE);
				}
				if (errorIcon == null) {
					return;
				}
				errorIcon.setImageResource(getErrorImage());
			}
		}
	}
}
