package com.tordalia.app.net;

/**
 * 一次请求的结果，交给界面回调。
 */
public class OFNetMessage {
	public String threadName;
	/** 按请求的 bean 类解析的应答；未给 bean 类时是只含公共字段的 OFBaseBean */
	public OFBaseBean responsebean;
	/** 应答原文 */
	public String results;
	/** 应答的通用解析 */
	public ResultJson rjson;
	/** 网络或解析失败的说明 */
	public String errors;
}
