package com.xj.anylogic.ui;

/**
 * An operation run on a connected dongle.
 */
public interface DongleOperation {
	/**
	 * Failures are thrown as LicenseException, and DongleSession passes them on unchanged.
	 */
	public void execute(Dongle dongle) throws LicenseException;
	public String getName();
}
