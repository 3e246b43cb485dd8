package com.xj.anylogic.ui;

/**
 * Stand-in for the decoder of the program's hidden strings, which these sources lack. It decodes
 * nothing: every string is empty.
 */
public class EncodedString {

	public EncodedString(long[] encoded) {
	}

	@Override
	public String toString() {
		return "";
	}
}
