/*
 * Subtype of LicenseException that only passes its message to the parent.
 */
package com.xj.anylogic.ui;

public class LicenseMessageException extends LicenseException {
	private static final long serialVersionUID = 7666993316025074902L;

	public LicenseMessageException(String message) {
		super(message);
	}
}
