/*
 * Holds one address as public string fields, each also writable by a setter that stores its
 * argument as given, null included. There are no getters, so readers use the fields directly.
 */
package com.taobao.business.delivery.dataobject;

/**
 * One delivery address of the user's address book.
 */
public class DeliveryInfo {

	/**
	 * A string like every field here, including post and status; nothing checks or converts the
	 * values.
	 */
	public String deliverId;
	public String fullName;
	public String mobile;
	public String post;
	public String province;
	public String city;
	public String area;
	public String divisionCode;
	public String addressDetail;
	public String status;

	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
