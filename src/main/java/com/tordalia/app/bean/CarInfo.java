/*
 * Holds one vehicle's account, position, status and contact data, and can pass between Android
 * components as a Parcelable. Only nine identity fields cross a Parcel.
 */
package com.tordalia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CarInfo implements Parcelable {

	public String serviceTypeDesc;

	public String objId;
	/** 品牌名称+车型+颜色前两个字 */
	public String idName;
	/** 是否绑定：1-已绑定；0-未绑定 */
	public int isBind;
	/** 车辆类型id */
	public String brandId;
	/** 车辆类型名称 */
	public String brandName;
	/** 车辆类型图片路径 */
	public String picture;
	public String lpno;
	/** 车辆型号ID */
	public String productId;
	/** 车辆型号名称 */
	public String productName;

	public int ispublic;
	public int isOwner;
	public String authId;
	public String authName;
	public String vin;
	public String adviserId;
	public String corpName;
	public String objType;
	/** 汽车热线 */
	public String consultPhone;
	/** 4S油漆编号 */
	public String color;
	public double longitude;
	public double latitude;
	/** 方向 */
	public int direction;
	public int speed;
	// 在线状态(1：在线,0：离线)
	public int onlineStatus;
	 // 是否有扩展状态(1:有,0：无)
	public int hasExtStatus;
	// 隐身状态 (1：隐身,0：非隐身)
	public int invisibleStatus;

	public String offlineTime;
	/* 车辆关注提醒 */
	public String careRemind;

	/* 维修代步车电话 */
	public String designateDriverPhone;
	/* 救援电话 */
	public String rescuePhone;
	/* 保险专线 */
	public String insurancePhone;
	/* 销售热线 */
	public String salePhone;
	/* 服务热线 */
	public String servicePhone;
	/* 累积里程 */
	public String currentDistance;
	/* 当前用户电话 */
	public String curUserPhone;
	/* 当前用户名称 */
	public String curUser;
	/* 保险单号 */
	public String policyNo;
	/** 会员积分 */
	public String vipIntegral;
	/** 定位方式：1-gps ；2-lbs */
	public String posMethod;
	/* 定位时间 */
	public String posTime;
	/* 专属客服ID */
	public String vspId;
	/*
	 * 是否是新车并合同在有效期内（001-车窗信息页面显示：存在有效合同；002-车窗信息页面显示：新合同断组）
	 */
	public String existsContract;
	/* 挂靠于4S店时的服务顾问名称（多个名字用，分隔） */
	public String serviceAdviser;
	/* 发动机号 */
	public String engineNumber;
	
	/**
	 * Prefers idName. When it is null or empty, falls back to lpno.
	 */
	public String getLpnoName(){
		return TextUtils.isEmpty(idName)?lpno: idName;
	}

	/**
	 * Only the value 1 counts as bound. 0 or any other number yields false.
	 */
	public boolean isBinded() {
		return isBind == 1;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only objId through productName. Location, status, phones and every other field
		// come back from a Parcel as null or zero. The order here must match the private
		// constructor exactly.
		dest.writeString(objId);
		dest.writeString(idName);
		dest.writeInt(isBind);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(picture);
		dest.writeString(lpno);
		dest.writeString(productId);
		dest.writeString(productName);
	}

	/**
	 * Required by Parcelable. The system uses it to rebuild single objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
		@Override
		public CarInfo createFromParcel(Parcel in) {
			return new CarInfo(in);
		}

		@Override
		public CarInfo[] newArray(int size) {
			return new CarInfo[size];
		}
	};

	private CarInfo(Parcel in) {
		// Reads fields in the same order writeToParcel wrote them. Reordering either side mixes up
		// the values.
		objId = in.readString();
		idName = in.readString();
		isBind = in.readInt();
		brandId = in.readString();
		brandName = in.readString();
		picture = in.readString();
		lpno = in.readString();
		productId = in.readString();
		productName = in.readString();
	}

	/**
	 * Empty constructor, so fields are set directly after creation.
	 */
	public CarInfo() {
	}
}
