/*
 * Verifies the user PIN, then sends an input stream to file 1007 of the dongle in 243-byte
 * buffers. A two-byte answer with a non-zero second byte becomes a LicenseException.
 */
package com.xj.anylogic.ui;

import com.xj.anylogic.dongle.utils.Log;

import java.io.IOException;
import java.io.InputStream;

public class LicenseDataWriter implements DongleOperation {

	private static final int WRONG_DONGLE_CODE = 7;
	private InputStream input;
	
	private static int blockSize = 243;

	public LicenseDataWriter(InputStream input) {
		this.input = input;
	}

	@Override
	public void execute(Dongle dongle) throws LicenseException {
		dongle.verifyUserPin("12345678");

		try {
			byte[] buf = new byte[blockSize];

			while (true) {
				int read = input.read(buf);
				// Only end of stream (-1) stops the loop, so a read of 0 bytes still sends the
				// buffer.
				if (read < 0) {
					break;
				}

				byte[] answer = dongle.execute(DongleCommands.FILE_1007, buf);

				// In an error answer the first byte is the type and the second the code. Type 7
				// means the update does not match the dongle.
				if (answer.length == 2 && answer[1] != 0) {
					byte code = answer[1];
					byte type = answer[0];
					if (type == WRONG_DONGLE_CODE) {
						throw new LicenseException(
								"Wrong dongle number. This update is not valid for this dongle.");
					} else {
						throw new LicenseException(
								String.format(
										"Writing ldata on dongle error %d of type %d.",
										code, type));
					}
				}

			}

		} catch (IOException e) {
			// I/O errors are only logged, so execute then returns normally.
			Log.log(Log.donglePluginName,
					"Can't write update to dongle", e);
		}

	}

	@Override
	public String getName() {
		return "License data writing";
	}

	/**
	 * @param input
	 *            the input to set
	 */
	public void setInput(InputStream input) {
		this.input = input;
	}

}
