/*
 * Defers inflating a layout into a ViewStub until it is first shown, then toggles its visibility
 * and notifies subclasses through onViewInflated and onVisibilityChanged.
 */
package com.talnero.paysdk.base.ui;

import android.view.View;
import android.view.ViewStub;

public class StubView {
	private View parentView;
	private int stubId, layoutRes;
	protected ViewInitListener listener;
	protected View contentView;

	public interface ViewInitListener {
		void initView(View contentView);
	}

	public StubView(View parentView, int stubId, int layoutRes, ViewInitListener listener) {
		this.parentView = parentView;
		this.stubId = stubId;
		this.layoutRes = layoutRes;
		this.listener = listener;
	}

	protected void onViewInflated(View view) {
		if (listener != null) {
			listener.initView(view);
		}
	}

	protected void onVisibilityChanged(boolean visible) {

	}

	public void setVisible(boolean visible) {
		if (visible) {
			// A ViewStub inflates only once, so the result is kept in contentView. A missing
			// parent, stub id, stub or layout leaves it null, and the call then does nothing.
			if (contentView == null) {
				if (parentView == null || stubId <= 0) {
					return;
				}
				ViewStub stub = (ViewStub) parentView.findViewById(stubId);
				if (layoutRes <= 0 || stub == null) {
					return;
				}
				stub.setLayoutResource(layoutRes);
				contentView = stub.inflate();
				onViewInflated(contentView);
			}
		}
		// Hiding before the first show finds no contentView and does nothing.
		if (contentView != null) {
			contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
			onVisibilityChanged(visible);
		}
	}
}
