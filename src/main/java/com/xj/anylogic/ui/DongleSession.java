package com.xj.anylogic.ui;

/**
 * Runs operations on one connected dongle.
 */
public class DongleSession {

	/**
	 * The product id of the dongles these tools work with.
	 */
	public static final byte[] PRODUCT_BYTES = { 'S', 'E', 'C', '0', '1' };

	private final Dongle dongle;

	public DongleSession(Dongle dongle) {
		this.dongle = dongle;
	}

	/**
	 * The operation's LicenseException is not caught here and reaches the caller.
	 */
	public void runTask(DongleOperation operation) throws LicenseException {
		operation.execute(dongle);
	}
}
