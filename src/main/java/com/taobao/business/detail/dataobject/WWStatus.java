/*
 * Pairs a nick with a two-valued state; status stays null until assigned.
 */
package com.taobao.business.detail.dataobject;

/**
 * One nick's Wangwang state.
 */
public class WWStatus {

	public String nick;
	public WW_STATUS status;

	public enum WW_STATUS {

		ONLINE, OFFLINE
	}
}
