package com.xj.anylogic.lm;

import java.util.Date;

/**
 * The content of a license: its expiry date and an extra object holding the license data.
 */
public class LicenseContent {

	/**
	 * May be null; the codec gives null back for it, as RecordsTest checks.
	 */
	private Date notAfter;
	private Object extra;

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
