/*
 * Verifies the user PIN, then sends a numeric pin as four big-endian bytes to file 1009. It
 * records whether the answer's first byte was zero.
 */
package com.xj.anylogic.ui;

public class PinVerifier implements DongleOperation {

	private final int pin;
	private String userPin = "12345678";
	private boolean verified = false;

	public PinVerifier(int pin) {
		this.pin = pin;
	}

	@Override
	public void execute(Dongle dongle) throws LicenseException {
		dongle.verifyUserPin(userPin);

		byte[] pin = encodePin(this.pin);

		// verified keeps its old value if either dongle call throws.
		verified = (dongle.execute(DongleCommands.FILE_1009, pin)[0] == 0);
	}

	@Override
	public String getName() {
		return "Pin Checker";
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * For example, 0x01020304 becomes {1, 2, 3, 4}. Negative pins keep their bit pattern.
	 */
	public static final byte[] encodePin(int pin) {
		byte[] result = new byte[4];
		result[0] = (byte) (pin >>> 24);
		result[1] = (byte) (pin >>> 16);
		result[2] = (byte) (pin >>> 8);
		result[3] = (byte) (pin);

		return result;
	}
}
