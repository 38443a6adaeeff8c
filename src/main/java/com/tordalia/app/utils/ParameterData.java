package com.tordalia.app.utils;

/**
 * What the registration pages share through their host activity: the account registered on the
 * first page, the car added on the second, used by the binding page.
 */
public interface ParameterData {
	void setUserName(String userName);

	String getUserName();

	void setPassWord(String passWord);

	String getPassWord();

	void setUserId(String userId);

	/** Not getUserId: the host is a Context, whose hidden int getUserId() that name would clash with. */
	String getRegUserId();

	void setAuthstoreId(String authstoreId);

	String getAuthstoreId();

	void setObjId(String objId);

	String getObjId();

	void setLpno(String lpno);

	String getLpno();

	String getLoginState();
}
