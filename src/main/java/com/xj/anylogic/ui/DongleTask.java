package com.xj.anylogic.ui;

/**
 * An operation that runs within a dongle session.
 */
public abstract class DongleTask implements DongleOperation {

	/**
	 * This is null until setSessionId is called or SessionIdTask runs.
	 */
	protected byte[] sessionId;

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * For example, lengths 16 and 4 give a 20-byte array with a first. A null argument throws
	 * NullPointerException.
	 */
	protected static byte[] concat(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
