/*
 * Builds validator objects from a JSON array of validator specs. parse reads each element's "type"
 * and passes the element to the matching parse method. That method creates the validator and
 * copies only the keys present, so absent settings stay null. The resulting validators then check
 * input strings on their own.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validator;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorParseFactory {
	/**
	 * The result has one slot per JSON element, in the same order. An element whose type matches
	 * none of the seven names leaves its slot null, so callers must skip nulls. Example: types
	 * [requiredValid, foo, lengthValid] give [RequiredValidator, null, LengthValidator].
	 */
	public static InputFormatData.Ivalidator[] parse(JSONArray json)
			throws JSONException{
		int length = json.length();
		InputFormatData.Ivalidator[] vList=new InputFormatData.Ivalidator[length];
		InputFormatData.Ivalidator validator;
		JSONObject item;
		String type;
		for(int x=0;x<length;x++){
			validator = null;
			item = json.getJSONObject(x);
			// Every element needs a "type" key, or getString throws JSONException. A non-object
			// element also makes getJSONObject throw.
			type = item.getString("type");
			if("compareValid".equals(type)){
				validator = parseCompareV(item);
			}else if("dateValidator".equals(type)){
				validator = parseDateV(item);
			}else if("lengthValid".equals(type)){
				validator = parseLengthV(item);
			}else if("numberValid".equals(type)){
				validator = parseNumberV(item);
			}else if("regexValid".equals(type)){
				validator = parseRegexV(item);
			}else if("requiredValid".equals(type)){
				validator = parseRequiredV(item);
			}else if("timeValidator".equals(type)){
				validator = parseTimeV(item);
			}
			if(validator != null)
				vList[x]=validator;
		}
		return vList;
	}
	
	public static InputFormatData.Ivalidator parseCompareV(JSONObject json) 
			throws JSONException{
		CompareValidator iv=new CompareValidator();
		if(json.has(CompareValidator.EQUALITO)){
			iv.setEqualTo(json.getString(CompareValidator.EQUALITO));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseDateV(JSONObject json) 
			throws JSONException{
		DateValidator iv=new DateValidator();
		// early, late and format are copied as given. The date check itself uses its own fixed
		// pattern.
		if(json.has(DateValidator.EARLY)){
			iv.setEarly(json.getString(DateValidator.EARLY));
		}
		if(json.has(DateValidator.LATE)){
			iv.setLate(json.getString(DateValidator.LATE));
		}
		if(json.has(DateValidator.FORMAT)){
			iv.setFormat(json.getString(DateValidator.FORMAT));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseLengthV(JSONObject json) 
			throws JSONException{
		LengthValidator iv = new LengthValidator();
		// maxLength is stored as a string and is parsed as an integer only when the validator
		// runs.
		if(json.has(LengthValidator.MAXLENGTH)){
			iv.setMaxLength(json.getString(LengthValidator.MAXLENGTH));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseNumberV(JSONObject json) 
			throws JSONException{
		NumberValidator iv= new NumberValidator();
		// Only the bounds that are present get set. Both are parsed as integers at check time.
		if(json.has(NumberValidator.MAXNUMBER)){
			iv.setMaxNumber(json.getString(NumberValidator.MAXNUMBER));
		}
		if(json.has(NumberValidator.MINNUMBER)){
			iv.setMinNumber(json.getString(NumberValidator.MINNUMBER));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseRegexV(JSONObject json) 
			throws JSONException{
		RegexValidator iv= new RegexValidator();
		if(json.has(RegexValidator.REGEXP)){
			iv.setRegexp(json.getString(RegexValidator.REGEXP));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseRequiredV(JSONObject json) 
			throws JSONException{
		RequiredValidator iv= new RequiredValidator();
		// Without a "required" key the field stays null, and the validator's check then throws.
		if(json.has(RequiredValidator.REQUIRED)){
			iv.setRequired(json.getString(RequiredValidator.REQUIRED));
		}
		return iv;
	}
	
	public static InputFormatData.Ivalidator parseTimeV(JSONObject json) 
			throws JSONException{
		TimeValidator iv=new TimeValidator();
		if(json.has(TimeValidator.EARLY)){
			iv.setEarly(json.getString(TimeValidator.EARLY));
		}
		
		if(json.has(TimeValidator.LATE)){
			iv.setLate(json.getString(TimeValidator.LATE));
		}
		
		if(json.has(TimeValidator.FORMAT)){
			iv.setFormat(json.getString(TimeValidator.FORMAT));
		}
		return iv;
	}
}
