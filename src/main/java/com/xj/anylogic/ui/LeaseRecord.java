package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 32-byte record: 8-byte start, 16-byte key, then 8-byte end.
 */
public class LeaseRecord implements DataBlock {

	private long start;
	private byte[] key;
	private long end;

	private static final int START_LENGTH = 8;
	private static final int END_LENGTH = 8;
	private static final int KEY_LENGTH = 16;

	public static final int RECORD_SIZE = START_LENGTH + KEY_LENGTH
			+ END_LENGTH;

	public LeaseRecord(long start, byte[] key, long end) {
		this.start = start;
		this.key = key;
		this.end = end;
	}

	/**
	 * @return the start
	 */
	public long getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(long start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            the end to set
	 */
	public void setEnd(long end) {
		this.end = end;
	}

	/**
	 * @return the key
	 */
	public byte[] getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}

	@Override
	public byte[] getBytes() {
		int current = 0;

		byte[] data = new byte[this.getSize()];

		byte[] startBytes = ByteUtils.writeLong(start);
		byte[] endBytes = ByteUtils.writeLong(end);

		System.arraycopy(startBytes, 0, data, current, START_LENGTH);
		current += START_LENGTH;

		// The key must have at least 16 bytes, or the copy throws.
		System.arraycopy(key, 0, data, current, KEY_LENGTH);
		current += KEY_LENGTH;

		System.arraycopy(endBytes, 0, data, current, END_LENGTH);

		return data;
	}

	/**
	 * Reads records until one has a zero start or end, or too few bytes remain. data needs at
	 * least 32 bytes.
	 */
	public static LeaseRecord[] parseLeases(byte[] data) {
		List<LeaseRecord> result = new ArrayList<LeaseRecord>();

		LeaseRecord lease = null;

		int offset = 0;

		long start = 0;
		long end = 0;

		do {
			// A record is added on the next pass, so the terminating record is never returned.
			if (lease != null) {
				result.add(lease);
			}
			
			byte[] startBytes = new byte[START_LENGTH];
			System.arraycopy(data, offset, startBytes, 0, START_LENGTH);
			offset += START_LENGTH;

			byte[] key = new byte[KEY_LENGTH];
			System.arraycopy(data, offset, key, 0, KEY_LENGTH);
			offset += KEY_LENGTH;

			byte[] endBytes = new byte[END_LENGTH];
			System.arraycopy(data, offset, endBytes, 0, END_LENGTH);
			offset += END_LENGTH;

			start = ByteUtils.readLong(startBytes);
			end = ByteUtils.readLong(endBytes);
			
			lease = new LeaseRecord(start, key, end);
		
		} while (end != 0 && start != 0 &&data.length >= offset + RECORD_SIZE);

		// The data ended right after a non-zero record, so it is still to be added.
		if (end != 0 && start != 0) {
			result.add(lease);
		}

		return result.toArray(new LeaseRecord[result.size()]);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LeaseRecord other = (LeaseRecord) obj;
		if (end != other.end)
			return false;
		if (!Arrays.equals(key, other.key))
			return false;
		if (start != other.start)
			return false;
		return true;
	}

	@Override
	public int getSize() {
		return RECORD_SIZE;
	}
	
	
}
