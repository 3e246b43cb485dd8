package com.xj.anylogic.ui;

/**
 * Sends the challenge to file 1003. The answer is the session id of the tasks that follow.
 */
public class SessionIdTask extends DongleTask {

	private byte[] challenge;
	private String userPin = "12345678";

	@Override
	public void execute(Dongle dongle) throws LicenseException {
		dongle.verifyUserPin(userPin);

		// This replaces any earlier session id. Later tasks must be given this value through
		// setSessionId, as the tests do.
		sessionId = dongle.execute(DongleCommands.FILE_1003, challenge);
	}

	@Override
	public String getName() {
		return "Session id";
	}

	public void setChallenge(byte[] challenge) {
		this.challenge = challenge;
	}

	public byte[] getSessionId() {
		return sessionId;
	}
}
