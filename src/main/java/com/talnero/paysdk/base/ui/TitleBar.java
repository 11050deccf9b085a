/*
 * Wraps a title bar view with a title, a left slot, a right slot and a close view inflated on
 * demand. The bar is either a supplied custom view used as is, or a layout inflated and inserted
 * at the top of the given parent. bindViews then finds the children by id, and any of them may be
 * null if the layout lacks it. In each side slot the icon button and the text view exclude each
 * other: the setters show one and hide the other, and the click-listener setters attach to
 * whichever is visible when they are called.
 */
package com.talnero.paysdk.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnero.paysdk.R;

public class TitleBar {

	private View rootView, titleBar, closeView;
	private Context context;
	private Button backButton, rightButton;
	private TextView titleText, leftText, rightText;
	private FrameLayout rightButtonView;

	/**
	 * The rootView parameter is the parent container, while the field of the same name is the bar
	 * itself. An inflated bar is added at index 0 with full width, the title height dimension and
	 * top gravity.
	 */
	public TitleBar(ViewGroup rootView, Context context, int layoutId, View customView) {
		this.context = context;
		if (customView != null) {
			this.rootView = customView;
		} else {
			this.rootView = LayoutInflater.from(context).inflate(layoutId, null);
			int height = (int) context.getResources().getDimension(R.dimen.sp_common_title_height);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			params.gravity = Gravity.TOP;
			rootView.addView(this.rootView, 0, params);
		}
		bindViews();
	}

	private void bindViews() {
		titleBar = rootView.findViewById(R.id.common_titlebar);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		backButton = (Button) rootView.findViewById(R.id.return_view);
		rightButton = (Button) rootView.findViewById(R.id.right_button);
		rightButtonView = (FrameLayout) rootView.findViewById(R.id.right_button_view);
		leftText = (TextView) rootView.findViewById(R.id.left_textview);
		rightText = (TextView) rootView.findViewById(R.id.right_textview);
	}

	/**
	 * The stub is inflated on first access and the result is cached, since a ViewStub inflates
	 * only once.
	 */
	protected View getCloseView() {
		if (closeView == null) {
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.close_view_stub);
			closeView = stub.inflate();
		}
		return closeView;
	}

	public void setBackButtonIcon(int backIcon) {
		if (backButton == null) {
			return;
		}
		// A non-positive resource id is ignored and leaves the slot as it was.
		if (backIcon <= 0) {
			return;
		}
		leftText.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(backIcon);
	}

	/**
	 * Call this after setBackButtonIcon or setLeftText. The listener goes only to the view visible
	 * now, and nothing is attached if neither is visible.
	 */
	public void setLeftClickListener(OnClickListener onClickListener) {
		if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
			backButton.setOnClickListener(onClickListener);
		} else if (leftText != null && leftText.getVisibility() == View.VISIBLE) {
			leftText.setOnClickListener(onClickListener);
		}
	}

	public void setRightContent(View view) {
		if (rightButtonView == null || view == null) {
			return;
		}

		// Earlier content is removed first, so each call replaces the right container's children
		// with this one view, stretched to fill it.
		LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rightButtonView.removeAllViews();
		rightButtonView.setLayoutParams(layoutParams);
		rightButtonView.addView(view);
		rightButtonView.setVisibility(View.VISIBLE);

	}

	public void setLeftText(String text) {
		if (leftText == null || TextUtils.isEmpty(text)) {
			return;
		}
		backButton.setVisibility(View.GONE);
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(text);
	}

	public void setVisible(boolean show) {
		if (rootView != null) {
			rootView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setRightButtonIcon(int rightIcon) {
		if (rightButton == null) {
			return;
		}
		if (rightIcon <= 0) {
			return;
		}
		rightText.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(rightIcon);
	}

	public void setRightClickListener(OnClickListener onClickListener) {
		if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
			rightButton.setOnClickListener(onClickListener);
		} else if (rightText != null && rightText.getVisibility() == View.VISIBLE) {
			rightText.setOnClickListener(onClickListener);
		}
	}

	public void setTitle(String title) {
		// An empty or null title leaves the current text unchanged.
		if (titleText != null && !TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	public void setCloseViewVisible(boolean visible) {
		// Hiding before the close view exists returns early, so it is not inflated just to be
		// hidden. Showing it or setting a click listener inflates it.
		if (closeView == null && !visible) {
			return;
		}
		getCloseView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCloseClickListener(OnClickListener onClickListener) {
		if (onClickListener == null) {
			return;
		}
		getCloseView().setOnClickListener(onClickListener);
	}

	public void setRightText(String text) {
		if (rightText == null || TextUtils.isEmpty(text)) {
			return;
		}
		rightText.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		rightText.setText(text);
	}
}
