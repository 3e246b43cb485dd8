package com.xj.anylogic.ui;

/**
 * A record with a fixed size and a byte form.
 */
public interface DataBlock {
	public byte[] getBytes();
	public int getSize();
}
