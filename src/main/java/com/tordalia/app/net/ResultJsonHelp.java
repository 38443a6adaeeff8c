/*
 * Parses a reply without a bean class. It falls back to result -1 and an empty detail, so it never
 * throws on bad JSON.
 */
package com.tordalia.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultJsonHelp {

	/**
	 * 把应答原文拆成公共字段和 detail。原文不是 JSON 时 result 为 -1，detail 为空对象。
	 */
	public static ResultJson unpackResult(String json) {
		ResultJson rj = new ResultJson();
		rj.result = -1;
		rj.detail = new JSONObject();
		try {
			JSONObject root = new JSONObject(json);
			// A reply without a result key also gets -1, so it reads as a failure.
			rj.result = root.optInt("result", -1);
			rj.resultNote = root.optString("resultNote", "");
			rj.pageNo = root.optInt("pageNo");
			rj.pages = root.optInt("pages");
			// When detail is missing or is not an object, for example an array, the empty object
			// is kept.
			if (root.optJSONObject("detail") != null) {
				rj.detail = root.optJSONObject("detail");
			}
		} catch (JSONException e) {
			rj.resultNote = "数据解析错误";
		}
		return rj;
	}
}
