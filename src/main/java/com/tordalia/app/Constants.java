/*
 * Shared constants, here the number of rows per paged request.
 */
package com.tordalia.app;

public class Constants {
	/** 分页请求每页的条数 */
	public static final int OnePageNum = 10;
}
