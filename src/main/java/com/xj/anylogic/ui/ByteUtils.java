/*
 * Converts between Java values and fixed-size byte arrays. Strings are zero-padded to a set width
 * and read back up to the first zero byte. Integers are written and read most significant byte
 * first.
 */
package com.xj.anylogic.ui;

public class ByteUtils {

	public static byte[] toPaddedBytes(String string, int size) {
		if (string == null) {
			throw new IllegalArgumentException("s must be not null");
		}

		// getBytes uses the platform default charset. The encoded string must fit in size bytes,
		// or the copy throws IndexOutOfBoundsException.
		byte[] b = string.getBytes();

		byte[] padded = new byte[size];

		System.arraycopy(b, 0, padded, 0, b.length);

		return padded;
	}

	public static String readString(byte[] data) {
		int lengthWithoutPadding = 0;

		// Stops at the first zero byte or at the end of the array, so {'a','b',0,'c'} reads as
		// "ab".
		while (lengthWithoutPadding < data.length
				&& data[lengthWithoutPadding] != 0) {
			++lengthWithoutPadding;
		}

		byte[] stringData = new byte[lengthWithoutPadding];

		System.arraycopy(data, 0, stringData, 0, lengthWithoutPadding);

		return new String(stringData);
	}

	public static byte[] writeShort(int s) {
		byte[] bytes = new byte[2];

		for (int i = 0; i < bytes.length; ++i) {
			// Keeps only the low 16 bits, so writeShort(0x1234) gives {0x12, 0x34} and 65536 gives
			// {0, 0}.
			bytes[bytes.length - i - 1] = (byte) (s & 0xff);
			s >>= 8;
		}

		return bytes;
	}

	public static byte[] writeLong(long value) {
		final int length = 8;
		byte[] bytes = new byte[length];

		for (int i = 0; i < bytes.length; ++i) {
			bytes[bytes.length - i - 1] = (byte) (value & 0xff);
			value >>= 8;
		}

		return bytes;
	}

	public static long readLong(byte[] bytes) {
		long result = 0;

		// Shifts after every byte except the last, so {0,0,0,0,0,0,1,0} reads as 256. With more
		// than 8 bytes, the leading bytes are shifted out.
		for (int i = 0; i < bytes.length; i++) {
			result += bytes[i] & 0xFF;
			if (i != bytes.length - 1) {
				result <<= 8;
			}
		}
		return result;
	}

	public static int readInt(byte[] bytes) {
		return readIntAt(bytes, 0);
	}

	public static int readIntAt(byte[] bytes, int fromIndex) {
		int result = 0;

		for (int i = 0; i < 4; i++) {
			// Reads four bytes starting at fromIndex, so the array needs at least fromIndex + 4
			// bytes.
			result += (bytes[i + fromIndex] & 0xFF) << 8 * (3 - i);
		}

		return result;
	}
}
