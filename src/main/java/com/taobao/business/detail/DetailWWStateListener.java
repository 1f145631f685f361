/*
 * A single callback with no arguments, so it carries no states itself.
 */
package com.taobao.business.detail;

/**
 * Told when the sellers' Wangwang states have arrived.
 */
public interface DetailWWStateListener {

	void loadWWStatusFinish();
}
