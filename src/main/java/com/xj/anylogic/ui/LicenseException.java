/*
 * Checked exception with a message, thrown by the dongle tasks when licensing fails.
 */
package com.xj.anylogic.ui;

public class LicenseException extends Exception {

	private static final long serialVersionUID = -8435920834214948877L;
	
	public LicenseException(String message) {
		super(message);
	}
	
}
