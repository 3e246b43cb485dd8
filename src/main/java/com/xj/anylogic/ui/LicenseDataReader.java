package com.xj.anylogic.ui;

import com.xj.anylogic.lm.LicenseContent;

/**
 * Reads file 1000 and decodes it as the license content.
 */
public class LicenseDataReader extends DongleFileReader {

	public LicenseDataReader(boolean full) {
		// Asks for as many bytes as LicenseCodec encodes, so decode gets a whole license.
		super(DongleCommands.parseFileId(DongleCommands.FILE_1000), LicenseCodec.getEncodedLength());
	}

	public LicenseContent getContent() {
		return LicenseCodec.decode(getData());
	}
}
