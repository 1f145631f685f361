/*
 * Checks how many characters the input has, not its numeric value, against the bounds minNumber
 * and maxNumber.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class NumberValidator implements InputFormatData.Ivalidator {
	public static final String MAXNUMBER = "maxNumber";
	public static final String MINNUMBER = "minNumber";
	private String maxNumber;
	private String minNumber;
	/**
	 * Set only on failure, so it keeps the last failure message until the next failure replaces
	 * it.
	 */
	private String errString = null;
	
	
	public String getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(String maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(String minNumber) {
		this.minNumber = minNumber;
	}

	@Override
	public String getValidatorType() {
		return "numberValid";
	}

	@Override
	public boolean isValidate(String inputStr) {
		boolean valid = true;
		// Both bounds are inclusive and must parse as integers. With min "6" and max "11", "12345"
		// (5 characters) fails and "123456" passes. Null always fails.
		if(inputStr == null || (inputStr.length() < Integer.parseInt(minNumber)) || inputStr.length() > Integer.parseInt(maxNumber)){
			errString = String.format("您好，输入的数字个数请控制在%s到%s个以内", minNumber,maxNumber);
			valid = false;
		}
		return valid;
	}

	@Override
	public String getErrorString() {
		return errString;
	}

}
