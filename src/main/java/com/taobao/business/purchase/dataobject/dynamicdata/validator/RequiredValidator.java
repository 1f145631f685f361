/*
 * Rejects null or empty input when required is "true" in any letter case. Any other value lets
 * every input pass.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

public class RequiredValidator implements InputFormatData.Ivalidator {
	public static final String REQUIRED = "required";
	public static final String REQUIRED_VALUE = "true";
	private String required;
	private String errString = null;
	
	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	@Override
	public String getValidatorType() {
		return "requiredValid";
	}

	@Override
	public boolean isValidate(String inputStr) {
		boolean valid = true;
		// required must have been set, or this call throws NullPointerException. A failure stores
		// a fixed message, and a pass leaves errString as it was.
		if(this.required.equalsIgnoreCase(RequiredValidator.REQUIRED_VALUE)){
			if(inputStr == null || (inputStr.length() == 0)){
				errString = "您好，该项不能为空";
				valid = false;
			}
		}
		return valid;
	}

	@Override
	public String getErrorString() {
		return errString;
	}

}
