/*
 * Lets an activity close itself when a local broadcast with the EXIT_SELF action arrives. The
 * activity is held only through a WeakReference, so the receiver does not keep it alive, and
 * register and unregister are paired through an atomic flag.
 */
package com.talnero.paysdk.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnero.paysdk.util.WeakRefUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityExitReceiver {
	/**
	 * compareAndSet on this flag means repeated register calls register only once, and unregister
	 * acts only after a register.
	 */
	private AtomicBoolean registered = new AtomicBoolean(false);
	private WeakReference<Activity> activityRef;

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// finish runs only while WeakRefUtil reports the reference alive; if the activity has
			// been collected, the broadcast is ignored.
			if ("com.talnero.paysdk.action.EXIT_SELF".equals(action) && WeakRefUtil.isAlive(activityRef)) {
				activityRef.get().finish();
			}
		}
	};

	public ActivityExitReceiver(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	public void register() {
		if (registered.compareAndSet(false, true)) {
			if (WeakRefUtil.isAlive(activityRef)) {
				try {
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.talnero.paysdk.action.EXIT_SELF");
					LocalBroadcastManager.getInstance(activityRef.get()).registerReceiver(exitReceiver, intentFilter);
				} catch (Exception e) {
				}
			}
		}
	}

	public void unregister() {
		if (registered.compareAndSet(true, false)) {
			if (WeakRefUtil.isAlive(activityRef)) {
				try {
					LocalBroadcastManager.getInstance(activityRef.get()).unregisterReceiver(exitReceiver);
				} catch (Exception e) {
				}
			}
		}
	}

}
