/*
 * Validates that input parses as a date in the fixed pattern yyyy-MM-dd, and also stores early,
 * late and format settings read from JSON.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import java.text.SimpleDateFormat;

public class DateValidator implements InputFormatData.Ivalidator {
	public static final String EARLY = "early";
	public static final String FORMAT = "format";
	public static final String LATE = "late";
	private String early;
	private String format;
	private String late;
	
	
	public String getEarly() {
		return early;
	}


	public void setEarly(String early) {
		this.early = early;
	}


	public String getLate() {
		return late;
	}


	public void setLate(String late) {
		this.late = late;
	}


	public String getFormat() {
		return format;
	}


	public void setFormat(String format) {
		this.format = format;
	}


	@Override
	public String getValidatorType() {
		return "dateValidator";
	}

	@Override
	public boolean isValidate(String inputStr) {
		// SimpleDateFormat is lenient by default, so "2020-13-01" parses by rolling over into the
		// next year, and text after a valid date is ignored. Null or unparsable input lands in the
		// catch and yields false.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean valid = false;
        try{
        	dataFormat.parse(inputStr);
        	valid = true;
        }catch(Exception e){
        	valid = false;
        }
		return valid;
	}

	@Override
	public String getErrorString() {
		return "请输入正确的时间格式 YYYY-MM-dd";
	}

}
