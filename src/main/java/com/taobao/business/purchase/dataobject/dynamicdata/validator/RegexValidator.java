/*
 * Matches input against a configured regular expression, ignoring case.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator implements InputFormatData.Ivalidator {
	public static final String REGEXP = "regexp";
	private String regexp;
	
	public String getRegexp() {
		return regexp;
	}

	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	@Override
	public String getValidatorType() {
		return "regexValid";
	}

	@Override
	public boolean isValidate(String inputStr) {
		// The pattern is compiled on every call, and matches() requires the whole input to match,
		// so "ab" does not pass the pattern "a". regexp and inputStr must be non-null.
		Pattern pat = Pattern.compile(this.regexp, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pat.matcher(inputStr);
		boolean validate = matcher.matches();
		return validate;
	}

	@Override
	public String getErrorString() {
		return "格式错误";
	}

}
