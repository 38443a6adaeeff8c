package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * One page of the messages of a type (msgListPage).
 */
public class MsgListPageBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<MsgItem> msgList;
	}

	public static class MsgItem {
		public String msg;
		public String time;
	}
}
