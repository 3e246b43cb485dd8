package com.xj.anylogic.ui;

import dongle.device.DongleDevice;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A connected dongle. Each call is handed to the device driver, and its failures become
 * LicenseException.
 */
public class Dongle {

	private final DongleDevice device;

	private Dongle(DongleDevice device) {
		this.device = device;
	}

	/**
	 * Connects to the attached dongle of the given product.
	 */
	public static Dongle connect(byte[] product) throws LicenseException {
		// The driver gives null instead of throwing when no dongle of this product is attached, so
		// both cases are turned into LicenseException.
		DongleDevice device;
		try {
			device = DongleDevice.open(product);
		} catch (IOException e) {
			throw new LicenseException("Can't open the dongle: " + e.getMessage());
		}
		if (device == null) {
			throw new LicenseException("No dongle found");
		}
		return new Dongle(device);
	}

	public String getSerialNumber() {
		return device.getSerialNumber();
	}

	public void verifyUserPin(String pin) throws LicenseException {
		if (!device.verifyUserPin(pin)) {
			throw new LicenseException("User pin refused");
		}
	}

	/**
	 * Runs the program of the given file id on the dongle and returns its answer.
	 */
	public byte[] execute(byte[] fileId, byte[] input) throws LicenseException {
		try {
			return device.execute(fileId, input);
		} catch (IOException | GeneralSecurityException e) {
			// I/O and security failures become the same exception, with the driver's message
			// appended.
			throw new LicenseException("Dongle error: " + e.getMessage());
		}
	}
}
