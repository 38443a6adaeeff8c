/*
 * Passes a test-drive store between screens as a Parcelable. writeToParcel writes the id, the name
 * and the phone, the private constructor reads them back in that order, and CREATOR is the entry
 * point Android uses to rebuild the store.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store a test drive is booked with, handed between screens under "info".
 */
public class StoreInfo implements Parcelable {
	public String storeId;
	public String storeName;
	public String testDrivePhone;

	public StoreInfo(String storeId, String storeName, String testDrivePhone) {
		this.storeId = storeId;
		this.storeName = storeName;
		this.testDrivePhone = testDrivePhone;
	}

	/**
	 * This order must match writeToParcel. If one order changes without the other, the fields
	 * swap.
	 */
	private StoreInfo(Parcel in) {
		storeId = in.readString();
		storeName = in.readString();
		testDrivePhone = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the store holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(testDrivePhone);
	}

	/**
	 * Android finds this creator by the exact field name CREATOR.
	 */
	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
		@Override
		public StoreInfo createFromParcel(Parcel in) {
			return new StoreInfo(in);
		}

		@Override
		public StoreInfo[] newArray(int size) {
			return new StoreInfo[size];
		}
	};
}
