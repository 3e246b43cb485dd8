/*
 * Pairs two longs and maps them to and from a 16-byte big-endian block. getBytes writes first,
 * then second. parseRecords reads consecutive 16-byte records until a pair contains zero or too
 * few bytes remain. equals compares both values.
 */
package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.List;

public class ValueRecord implements DataBlock {

	private long first;
	private long second;
	
	/**
	 * Each value takes 8 bytes, so one record is 16 bytes.
	 */
	private static final int FIRST_SIZE = 8;
	private static final int SECOND_SIZE = 8;
	
	public ValueRecord(long first, long second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * @return the first
	 */
	public long getFirst() {
		return first;
	}

	/**
	 * @param first the first to set
	 */
	public void setFirst(long first) {
		this.first = first;
	}

	/**
	 * @return the second
	 */
	public long getSecond() {
		return second;
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond(long second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ValueRecord other = (ValueRecord) obj;
		if (first != other.first)
			return false;
		if (second != other.second)
			return false;
		return true;
	}

	@Override
	public byte[] getBytes() {
		// For example, first = 1 and second = 2 give seven zero bytes, then 1, then seven zero
		// bytes, then 2.
		byte[] firstBytes = ByteUtils.writeLong(first);
		byte[] secondBytes = ByteUtils.writeLong(second);

		byte[] result = new byte[getSize()];

		int current = 0;

		System.arraycopy(firstBytes, 0, result, current, FIRST_SIZE);

		current += FIRST_SIZE;

		System.arraycopy(secondBytes, 0, result, current, SECOND_SIZE);

		return result;
	}

	/**
	 * data must hold at least 16 bytes, because the first record is always read.
	 */
	public static ValueRecord[] parseRecords(byte[] data) {
		List<ValueRecord> result = new ArrayList<ValueRecord>();

		int offset = 0;

		long first = 0;
		long second = 0;

		// For 32 bytes holding (5, 6) then (0, 0), the result is one record, 5 : 6. A trailing
		// partial record shorter than 16 bytes is never read.
		do {
			byte[] firstBytes = new byte[FIRST_SIZE];
			byte[] secondBytes = new byte[SECOND_SIZE];

			System.arraycopy(data, offset, firstBytes, 0, FIRST_SIZE);

			offset += FIRST_SIZE;

			System.arraycopy(data, offset, secondBytes, 0, SECOND_SIZE);

			offset += SECOND_SIZE;

			first = ByteUtils.readLong(firstBytes);
			second = ByteUtils.readLong(secondBytes);

			ValueRecord record = new ValueRecord(first, second);

			// A pair with a zero in either value is not kept and also ends the loop.
			if (second != 0 && first != 0) {
				result.add(record);
			}

		} while (first != 0 && second != 0 && data.length >= offset + FIRST_SIZE + SECOND_SIZE);

		return result.toArray(new ValueRecord[result.size()]);
	}

	@Override
	public int getSize() {
		return FIRST_SIZE + SECOND_SIZE;
	}
	
	@Override
	public String toString() {
		// For example, first = 5 and second = 6 give "5 : 6".
		return String.format("%d : %d", first, second);
	}
}
