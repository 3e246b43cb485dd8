package com.xj.anylogic.ui;

import java.security.PublicKey;

/**
 * Stand-in for the maker's public key, which these sources lack. There is no key, so the signature
 * check refuses every answer of the dongle.
 */
public class LicensePublicKey {

	public static PublicKey getPublicKey() {
		return null;
	}
}
