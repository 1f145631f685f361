/*
 * Holds an equalTo value read from JSON and checks whether two strings match.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class CompareValidator implements InputFormatData.Ivalidator {
	public static final String EQUALITO = "equalTo";
	private String equalTo;
	
	public String getEqualTo() {
		return equalTo;
	}

	public void setEqualTo(String equalTo) {
		this.equalTo = equalTo;
	}

	@Override
	public String getValidatorType() {
		return "compareValid";
	}

	/**
	 * The single-argument check always passes. The comparison happens in the two-argument
	 * overload.
	 */
	@Override
	public boolean isValidate(String inputStr) {
		return true;
	}

	@Override
	public String getErrorString() {
		return "内容输入不一致";
	}
	
	/**
	 * comparedString must be non-null. A null inputStr simply yields false.
	 */
	public boolean isValidate(String inputStr,String comparedString){
		return comparedString.equals(inputStr);
	}

}
