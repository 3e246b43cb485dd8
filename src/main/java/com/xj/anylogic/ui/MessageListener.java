/*
 * Callback interface receiving informational and error messages as plain strings.
 */
package com.xj.anylogic.ui;

public interface MessageListener {
	public void onInfo(String message);
	public void onError(String message);
}
