/*
 * Holds the shared reply fields with detail kept as a raw JSONObject, filled by ResultJsonHelp.
 */
package com.tordalia.app.net;

import org.json.JSONObject;

public class ResultJson {
	public int result;
	public String resultNote;
	public int pageNo;
	public int pages;
	public JSONObject detail;
}
