/*
 * Shows and hides a loading overlay, found by id inside a given view, whose text tip displays the
 * message.
 */
package com.talnero.paysdk.base.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnero.paysdk.R;

public class LoadingViewImpl implements LoadingView {

	private View rootView;
	private TextView tipView;

	public LoadingViewImpl(View view, int loadingLayoutId) {
		rootView = view.findViewById(loadingLayoutId);
		tipView = (TextView) rootView.findViewById(R.id.loading_tip);
		// Returning true consumes every touch on the overlay, so views beneath it get no input
		// while it is visible.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void setMessage(String message) {
		if (tipView != null) {
			tipView.setText(message);
		}
	}

	@Override
	public void show() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

}
