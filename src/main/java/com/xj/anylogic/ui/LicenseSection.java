package com.xj.anylogic.ui;

import com.xj.anylogic.application.LData;
import com.xj.anylogic.lm.LicenseContent;

/**
 * One fixed-width field of the license layout. The type is the width in bytes.
 */
public abstract class LicenseSection {

	private final int type;

	public LicenseSection(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * The license data is the LData held as the license's extra object.
	 */
	protected LData getData(LicenseContent license) {
		return (LData) license.getExtra();
	}

	abstract byte[] encode(LicenseContent license);

	abstract void decode(LicenseContent license, byte[] bytes);
}
