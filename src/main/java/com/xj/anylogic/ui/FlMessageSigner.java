package com.xj.anylogic.ui;

/**
 * Signs the message by sending the session id followed by the message to file 100D, and keeps the
 * raw answer.
 */
public class FlMessageSigner extends DongleTask {

	private byte[] signature;
	private byte[] message;
	private String userPin = "12345678";

	/**
	 * Creates a task that signs a message with the dongle
	 * @param message a message to sign
	 */
	public FlMessageSigner(byte[] message) {
		this.message = message;
	}

	@Override
	public void execute(Dongle dongle) throws LicenseException {
		dongle.verifyUserPin(userPin);

		byte[] question = concat(sessionId, message);

		signature = dongle.execute(DongleCommands.FILE_100D, question);

	}

	public byte[] getSignature() {
		return signature;
	}
	
	@Override
	public String getName() {
		return "FL message signing";
	}
}
