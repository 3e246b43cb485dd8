package com.xj.anylogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xj.anylogic.application.LData;
import com.xj.anylogic.lm.LicenseContent;

import java.util.Date;

import org.junit.Test;

/**
 * The layouts behind the dongle's signature check: the licence data and the records read from the
 * dongle.
 */
public class RecordsTest {

	@Test
	public void licenseCodecRoundTrip() {
		LData data = new LData();
		data.setOrderId("order 1");
		data.setFirstName("Ann");
		// An empty middle name must come back empty, not null.
		data.setMiddleName("");
		data.setLastName("Lee");
		data.setCompanyName("Company");
		data.setDepartmentName("Lab");
		data.setSupportEndDate(1700000000000L);
		data.setModification(3);
		data.setAdditionalInformation("dongleNumber=1001");
		LicenseContent content = new LicenseContent();
		content.setNotAfter(new Date(1800000000000L));
		content.setExtra(data);

		byte[] bytes = LicenseCodec.encode(content);
		// Every LicenseSection has a fixed width, so the encoded license is 2472 bytes here
		// whatever the field contents.
		assertEquals(2472, bytes.length);

		LicenseContent decoded = LicenseCodec.decode(bytes);
		LData back = (LData) decoded.getExtra();
		assertEquals(new Date(1800000000000L), decoded.getNotAfter());
		assertEquals("order 1", back.getOrderId());
		assertEquals("Ann", back.getFirstName());
		assertEquals("", back.getMiddleName());
		assertEquals("Lee", back.getLastName());
		assertEquals("Company", back.getCompanyName());
		assertEquals("Lab", back.getDepartmentName());
		assertEquals(1700000000000L, back.getSupportEndDate());
		assertEquals(3, back.getModification());
		assertEquals("dongleNumber=1001", back.getAdditionalInformation());

		// A missing expiry date survives the round trip as null.
		content.setNotAfter(null);
		assertNull(LicenseCodec.decode(LicenseCodec.encode(content)).getNotAfter());
	}

	@Test
	public void valueRecordsEndAtAZeroRecord() {
		// The record (3, 0) ends the list, so (5, 6) after it is never returned.
		byte[] data = DongleTask.concat(DongleTask.concat(new ValueRecord(1, 2).getBytes(), new ValueRecord(3, 0).getBytes()),
				new ValueRecord(5, 6).getBytes());

		assertArrayEquals(new ValueRecord[] { new ValueRecord(1, 2) }, ValueRecord.parseRecords(data));
	}

	@Test
	public void leaseRecordsEndAtAZeroRecord() {
		LeaseRecord first = new LeaseRecord(1, new byte[16], 2);
		// The record starting with 0 ends the list, so the one after it is never returned.
		byte[] data = DongleTask.concat(DongleTask.concat(first.getBytes(), new LeaseRecord(0, new byte[16], 4).getBytes()),
				new LeaseRecord(5, new byte[16], 6).getBytes());

		assertArrayEquals(new LeaseRecord[] { first }, LeaseRecord.parseLeases(data));
	}

	@Test
	public void leaseRecordsFillingTheDataAreAllReturned() {
		LeaseRecord first = new LeaseRecord(1, new byte[16], 2);
		LeaseRecord second = new LeaseRecord(3, new byte[16], 4);

		// Without a zero record, parsing stops at the end of the data and keeps every record.
		assertArrayEquals(new LeaseRecord[] { first, second },
				LeaseRecord.parseLeases(DongleTask.concat(first.getBytes(), second.getBytes())));
	}
}
