package com.tordalia.app.ui.activity.message;

import com.apai.xfinder4personal.zjt.R;

/**
 * The message types, numbered as the server counts them ("0", "1", …), and their names.
 */
public class DNAMessageType {

	private static final int[] TYPE_NAMES = { R.string.msgtype_system, R.string.msgtype_alarm, R.string.msgtype_maintain,
			R.string.msgtype_booking };

	/** The name of the type; an unknown type is named as a system message. */
	public static int getTypeString(int msgType) {
		if (msgType < 0 || msgType >= TYPE_NAMES.length) {
			return TYPE_NAMES[0];
		}
		return TYPE_NAMES[msgType];
	}
}
