/*
 * Base screen that adds loading, error and empty views on top of BaseActivity, using the
 * sp_base_activity2_layout base layout. onCreate calls super first, so the layout is set before
 * the helper views are created against the decor view. The LoadingView methods forward to that
 * loading view. The error callbacks are empty defaults that return null or 0, for subclasses to
 * override. Subclasses can swap the error and empty layouts by overriding the two id getters.
 */
package com.talnero.paysdk.base.activity;

import android.os.Bundle;
import android.view.View;

import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.ui.ErrorView;
import com.talnero.paysdk.base.ui.LoadingView;
import com.talnero.paysdk.base.ui.LoadingViewImpl;
import com.talnero.paysdk.base.ui.StubView;

public abstract class StatefulActivity extends BaseActivity implements LoadingView, ErrorView.ErrorViewCallback {

    private LoadingView loadingView;
    private StubView emptyView;
    private ErrorView errorView;

    public int getErrorLayoutId() {
        return AppResources.Ids.base_error_layout;
    }

    public int getEmptyLayoutId() {
        return AppResources.Ids.base_empty_layout;
    }

    @Override
    public void setMessage(String str) {
        // Each loading method does nothing until onCreate has created the loading view.
        if (this.loadingView != null) {
            this.loadingView.setMessage(str);
        }
    }

    @Override
    public void hide() {
        if (this.loadingView != null) {
            this.loadingView.hide();
        }
    }

    @Override
    public void show() {
        if (this.loadingView != null) {
            this.loadingView.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        this.loadingView = new LoadingViewImpl(decorView, AppResources.Ids.baseLoadingLayout);
        // Passing this lets the error view call back into the retry and message hooks.
        this.errorView = new ErrorView(decorView, getErrorLayoutId(), AppResources.Layouts.sp_base_error_layout, this);
        // getEmptyLayoutId is read once here, so an override must return its id by the time
        // onCreate runs.
        this.emptyView = new StubView(decorView, getEmptyLayoutId(), AppResources.Layouts.sp_base_empty_layout, null);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void onNetworkRetry() {
    }

    @Override
    public void onInitRetryContainer(View view) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public String getNetworkErrorMessage() {
        return null;
    }

    @Override
    public String getLoadErrorMessage() {
        return null;
    }

    @Override
    public int getNetworkErrorIcon() {
        return 0;
    }

    @Override
    public int getErrorIcon() {
        return 0;
    }

    public void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisible(true);
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return AppResources.Layouts.sp_base_activity2_layout;
    }
}
