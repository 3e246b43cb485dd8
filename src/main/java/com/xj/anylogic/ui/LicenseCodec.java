/*
 * Serializes license content to and from one fixed-layout byte block. Each field is a
 * LicenseSection with a fixed length and its own encode and decode. The order of SECTIONS sets
 * both the byte layout and the total length. encode and decode walk that list with a running
 * offset, so each section always occupies the same slice. Strings are zero-padded, and dates are
 * 8-byte big-endian longs.
 */
package com.xj.anylogic.ui;

import com.xj.anylogic.application.LData;
import com.xj.anylogic.lm.LicenseContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseCodec {

	/**
	 * Field widths in bytes. Changing any of them moves every later offset and the total length,
	 * so earlier encoded data would no longer decode.
	 */
	private static final int ORDER_ID_LENGTH = 100;
	private static final int FIRST_NAME_LENGTH = 100;
	private static final int MIDDLE_NAME_LENGTH = 100;
	private static final int LAST_NAME_LENGTH = 100;
	private static final int COMPANY_NAME_LENGTH = 512;
	private static final int DEPARTMENT_NAME_LENGTH = 512;
	private static final int SUPPORT_END_DATE_LENGTH = 8;
	private static final int MODIFICATION_LENGTH = 8;
	private static final int NOT_AFTER_LENGTH = 8;
	private static final int ADDITIONAL_INFO_LENGTH = 1024;

	/**
	 * encode must return at least getLength() bytes, because the codec copies exactly that many.
	 */
	private static final LicenseSection ORDER_ID = new LicenseSection(
			ORDER_ID_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			// A null value makes toPaddedBytes throw IllegalArgumentException. A value longer than
			// 100 bytes makes the copy fail.
			return ByteUtils.toPaddedBytes(getData(license).getOrderId(),
					getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setOrderId(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection FIRST_NAME = new LicenseSection(
			FIRST_NAME_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(getData(license).getFirstName(),
					getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setFirstName(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection MIDDLE_NAME = new LicenseSection(
			MIDDLE_NAME_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(getData(license).getMiddleName(),
					getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setMiddleName(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection LAST_NAME = new LicenseSection(
			LAST_NAME_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(getData(license).getLastName(),
					getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setLastName(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection COMPANY_NAME = new LicenseSection(
			COMPANY_NAME_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(getData(license).getCompanyName(),
					getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setCompanyName(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection DEPARTMENT_NAME = new LicenseSection(
			DEPARTMENT_NAME_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(
					getData(license).getDepartmentName(), getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setDepartmentName(ByteUtils.readString(bytes));
		}
	};

	private static final LicenseSection SUPPORT_END_DATE = new LicenseSection(
			SUPPORT_END_DATE_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.writeLong(getData(license).getSupportEndDate());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setSupportEndDate(ByteUtils.readLong(bytes));
		}
	};

	private static final LicenseSection MODIFICATION = new LicenseSection(
			MODIFICATION_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.writeLong(getData(license).getModification());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setModification(ByteUtils.readLong(bytes));
		}
	};

	private static final LicenseSection NOT_AFTER = new LicenseSection(
			NOT_AFTER_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			// A missing date is stored as 0.
			return ByteUtils.writeLong(license.getNotAfter() != null ? license.getNotAfter().getTime() : 0);
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			long time = ByteUtils.readLong(bytes);
			// A stored 0 becomes null, so a date at epoch time 0 also comes back as null.
			license.setNotAfter(time != 0 ? new Date(time) : null);
		}
	};

	private static final LicenseSection ADDITIONAL_INFO = new LicenseSection(
			ADDITIONAL_INFO_LENGTH) {

		@Override
		byte[] encode(LicenseContent license) {
			return ByteUtils.toPaddedBytes(getData(license)
					.getAdditionalInformation(), getLength());
		}

		@Override
		void decode(LicenseContent license, byte[] bytes) {
			getData(license).setAdditionalInformation(
					ByteUtils.readString(bytes));
		}
	};

	/**
	 * List order is byte order. NOT_AFTER takes bytes 0..7, SUPPORT_END_DATE 8..15, MODIFICATION
	 * 16..23, and ORDER_ID starts at 24.
	 */
	private static final List<LicenseSection> SECTIONS = new ArrayList<LicenseSection>();

	static {
		SECTIONS.add(NOT_AFTER);
		SECTIONS.add(SUPPORT_END_DATE);
		SECTIONS.add(MODIFICATION);
		SECTIONS.add(ORDER_ID);
		SECTIONS.add(FIRST_NAME);
		SECTIONS.add(MIDDLE_NAME);
		SECTIONS.add(LAST_NAME);
		SECTIONS.add(COMPANY_NAME);
		SECTIONS.add(DEPARTMENT_NAME);
		SECTIONS.add(ADDITIONAL_INFO);
	}

	/**
	 * The total is 3 * 8 + 4 * 100 + 2 * 512 + 1024 = 2472 bytes.
	 */
	public static byte[] encode(LicenseContent licenseContent) {
		byte[] data = new byte[getEncodedLength()];

		int currentPosition = 0;

		for (LicenseSection section : SECTIONS) {
			System.arraycopy(section.encode(licenseContent), 0, data,
					currentPosition, section.getLength());
			currentPosition += section.getLength();
		}

		return data;
	}

	/**
	 * The sum is recomputed on each call from the section lengths.
	 */
	public static int getEncodedLength() {
		int length = 0;

		for (LicenseSection section : SECTIONS) {
			length += section.getLength();
		}

		return length;
	}

	/**
	 * data must hold at least getEncodedLength() bytes, or a copy throws. Bytes past that length
	 * are ignored.
	 */
	public static LicenseContent decode(byte[] data) {
		LicenseContent license = new LicenseContent();

		license.setExtra(new LData());

		int currentPosition = 0;

		for (LicenseSection section : SECTIONS) {
			byte[] value = new byte[section.getLength()];

			System.arraycopy(data, currentPosition, value, 0, section.getLength());

			section.decode(license, value);

			currentPosition += section.getLength();
		}

		return license;
	}
}
