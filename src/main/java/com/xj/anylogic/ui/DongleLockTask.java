package com.xj.anylogic.ui;

/**
 * Unlocks the session by sending the session id and the pin to file 1004. Any answer but a single
 * zero byte means the pin was refused.
 */
public class DongleLockTask extends DongleTask {

	private byte[] pin;
	private String userPin = "12345678";

	@Override
	public void execute(Dongle dongle) throws LicenseException {
		dongle.verifyUserPin(userPin);

		// The session id must be set first, from SessionIdTask. A null session id or pin makes
		// concat throw NullPointerException.
		byte[] answer = dongle.execute(DongleCommands.FILE_1004, concat(sessionId, pin));

		// An empty answer is refused as well as a nonzero byte.
		if (answer.length != 1 || answer[0] != 0) {
			throw new LicenseException("Invalid pin");
		}
	}

	@Override
	public String getName() {
		return "Dongle unlock";
	}

	public void setPin(byte[] pin) {
		this.pin = pin;
	}
}
