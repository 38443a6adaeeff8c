package com.tordalia.app.net;

/**
 * 所有应答 bean 的公共字段：result 为 0 表示成功，否则 resultNote 给出原因。
 */
public class OFBaseBean {
	public int result;
	public String resultNote;
	public int pageNo;
	public int pages;
}
