/*
 * Holds e-book details for an item as an IMTOPDataObject with plain getters and setters.
 * getFileSizeMb turns the byte count in fileSize into a megabyte string through formatSize.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

import java.text.DecimalFormat;

public class EbookTO implements IMTOPDataObject{
	
	private String author;
	
	private Boolean buy;
	
	private Integer fileSize;
	
	private Boolean supportAndroid;
	
	private Integer aucitonType;
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Boolean getBuy() {
		return buy;
	}

	public void setBuy(Boolean isBuy) {
		this.buy = isBuy;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	/**
	 * A missing size yields "0.00 M"; otherwise the number is passed to formatSize as a string.
	 */
	public String getFileSizeMb() {
		return null==fileSize?"0.00 M":formatSize(Integer.toString(fileSize));
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public Boolean getSupportAndroid() {
		return supportAndroid;
	}

	public void setSupportAndroid(Boolean supportAndroid) {
		this.supportAndroid = supportAndroid;
	}

	public Integer getAucitonType() {
		return aucitonType;
	}

	public void setAucitonType(Integer aucitonType) {
		this.aucitonType = aucitonType;
	}
	
	/**
	 * 格式化文件大小
	 * @param size 单位byte 0-*
	 * @return 基于1024的倍数
	 */
	private String formatSize(String size) {
		String s = "";
		if (isBlank(size)) {
			return s;
		}
		// Divides by 1024 twice and keeps two decimals, padding with zeros. For example, 1572864
		// bytes gives 1.5 and returns "1.50 M", while 5000 bytes rounds to "0.00 M".
		int n = Integer.parseInt(size);
		double f = n / 1024.0 / 1024.0;
		
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
		String filesize = df.format(f);//返回的是String类型
		
		s = filesize + " M";
		return s;
	}
	
	/**
	 * True for null, empty, or all-whitespace input.
	 */
	private boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
}
