/*
 * Contract for a loading indicator: set its message, then show or hide it.
 */
package com.talnero.paysdk.base.ui;

public interface LoadingView {

	
	void setMessage(String message);

	
	void show();

	
	void hide();
}
