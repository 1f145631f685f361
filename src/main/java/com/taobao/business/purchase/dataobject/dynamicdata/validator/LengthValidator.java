/*
 * Limits input to maxLength characters and records a message when the limit is exceeded.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class LengthValidator implements InputFormatData.Ivalidator {
	public static final String MAXLENGTH = "maxLength";
	private String maxLength;
	/**
	 * errorString is written only on failure, so after a pass it still holds the previous
	 * failure's message, or null.
	 */
	private String errorString = null;
	
	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public String getValidatorType() {
		return "lengthValid";
	}

	@Override
	public boolean isValidate(String inputStr) {
		boolean valid = true;
		// maxLength must hold a decimal integer, or parseInt throws NumberFormatException. Null
		// input fails. With maxLength "10", 10 characters pass and 11 fail.
		if(inputStr == null || (inputStr.length() > Integer.parseInt(maxLength))){
			errorString = String.format("对不起，输入字符长度必须控制在%s个以内", maxLength);
			valid = false;
		}
		return valid;
	}

	@Override
	public String getErrorString() {
		return this.errorString;
	}

}
