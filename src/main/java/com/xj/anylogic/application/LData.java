package com.xj.anylogic.application;

/**
 * The license data stored on the dongle: the order, its owner and the support dates.
 */
public class LData {

	/**
	 * No field is checked or required, so any String field may be null or empty and the two longs
	 * hold 0 until set.
	 */
	private String orderId;
	private String firstName;
	private String middleName;
	private String lastName;
	private String companyName;
	private String departmentName;
	private long supportEndDate;
	private long modification;
	/**
	 * The tests keep the dongle number here as text, such as dongleNumber=1001.
	 */
	private String additionalInformation;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public long getSupportEndDate() {
		return supportEndDate;
	}

	public void setSupportEndDate(long supportEndDate) {
		this.supportEndDate = supportEndDate;
	}

	public long getModification() {
		return modification;
	}

	public void setModification(long modification) {
		this.modification = modification;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}
}
