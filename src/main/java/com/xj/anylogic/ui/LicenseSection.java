package com.xj.anylogic.ui;

import com.xj.anylogic.application.LData;
import com.xj.anylogic.lm.LicenseContent;

/**
 * One fixed-width field of the license layout. The length is its width in bytes.
 */
public abstract class LicenseSection {

	private final int length;

	public LicenseSection(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The license data is the LData held as the license's extra object.
	 */
	protected LData getData(LicenseContent license) {
		// A null extra gives null, and any extra that is not an LData throws ClassCastException.
		return (LData) license.getExtra();
	}

	abstract byte[] encode(LicenseContent license);

	abstract void decode(LicenseContent license, byte[] bytes);
}
