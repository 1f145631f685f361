/*
 * Holds one text input of the purchase form: its current value, the placeholder shown while it is
 * empty, and a style in Feature. The validators hold the checks the entered text must pass; each
 * gives its type, whether a given text passes, and the error text to show.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * A text input with its checks.
 */
public class InputFormatData extends IPurchaseDynamicData {

	public String value;
	public String placeholder;
	public Feature feature;
	public Ivalidator[] validator;

	public void setValue(String value) {
		this.value = value;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public void setValidator(Ivalidator[] validator) {
		this.validator = validator;
	}

	public static class Feature {

		public String style;

		public void setStyle(String style) {
			this.style = style;
		}
	}

	/**
	 * One check of an input's text.
	 */
	public interface Ivalidator {

		String getValidatorType();

		boolean isValidate(String inputStr);

		String getErrorString();
	}
}
