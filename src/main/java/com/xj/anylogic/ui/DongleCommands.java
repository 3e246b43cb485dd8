/*
 * Holds the four-character, zero-terminated file identifiers sent to the dongle. parseFileId turns
 * such an identifier back into a number by reading its first four bytes as hexadecimal.
 */
package com.xj.anylogic.ui;

import com.xj.anylogic.dongle.utils.Log;

public class DongleCommands {

	public static final byte[] FILE_1000 = { '1', '0', '0', '0', 0 };
	public static final byte[] FILE_1003 = { '1', '0', '0', '3', 0 };
	public static final byte[] FILE_1004 = { '1', '0', '0', '4', 0 };
	public static final byte[] FILE_1007 = { '1', '0', '0', '7', 0 };
	public static final byte[] FILE_1009 = { '1', '0', '0', '9', 0 };
	public static final byte[] FILE_100B = { '1', '0', '0', 'b', 0 };
	public static final byte[] FILE_100C = { '1', '0', '0', 'c', 0 };
	public static final byte[] FILE_100A = { '1', '0', '0', 'A', 0 };
	public static final byte[] FILE_100F = { '1', '0', '0', 'F', 0 };
	public static final byte[] FILE_100D = { '1', '0', '0', 'D', 0 };

	public static final int parseFileId(byte[] data) {
		int fileId = 0;

		StringBuilder sb = new StringBuilder(4);

		for (int i = 0; i < 4; i++) {
			sb.append((char) data[i]);
		}

		// For example, FILE_100C parses to 0x100C = 4108. Text that is not hexadecimal is logged
		// and yields 0.
		try {
			fileId = Integer.valueOf(sb.toString().trim(), 16);
		} catch (NumberFormatException e) {
			Log.log(Log.donglePluginName, "Can't convert file ID", e);
		}

		return fileId;
	}

}
