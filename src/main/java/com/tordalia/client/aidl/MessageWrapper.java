/*
 * A Parcelable holding four strings that travel with a chat message through the XMPP service's
 * AIDL calls. writeToParcel and CREATOR have to agree on field order, because a Parcel carries no
 * field names. Any field may be null, since writeString and readString keep null.
 */
package com.tordalia.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trip shared in a chat: the car and the time range of one of its track segments, as
 * CarHistoryListActivity hands it back to ChatActivity.
 */
public class MessageWrapper implements Parcelable {
	private String startTime;
	private String endTime;
	private String recUid;
	private String vechileObjId;

	public MessageWrapper() {
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRecUid() {
		return recUid;
	}

	public void setRecUid(String recUid) {
		this.recUid = recUid;
	}

	public String getVechileObjId() {
		return vechileObjId;
	}

	public void setVechileObjId(String vechileObjId) {
		this.vechileObjId = vechileObjId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is startTime, endTime, recUid, vechileObjId. A new field has to be added at
		// the same position here and in createFromParcel, or every field after it is read into the
		// wrong member.
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(recUid);
		dest.writeString(vechileObjId);
	}

	/**
	 * Android finds the unparceling code through a public static final field named CREATOR, so
	 * that name cannot change.
	 */
	public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
		@Override
		public MessageWrapper createFromParcel(Parcel in) {
			MessageWrapper m = new MessageWrapper();
			// Reads the fields in exactly the order writeToParcel wrote them.
			m.startTime = in.readString();
			m.endTime = in.readString();
			m.recUid = in.readString();
			m.vechileObjId = in.readString();
			return m;
		}

		@Override
		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
