/*
 * Holds one selectable entry as a public key and a display value.
 */
package com.tordalia.app.ui.dialog;

/**
 * SelectorDialog 的一项：key 和 value。
 */
public class SelectorInfo {
	public String key;
	public String value;

	public SelectorInfo() {
	}

	public SelectorInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
