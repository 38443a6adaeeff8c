/*
 * Mirrors the user's account, company, location and feature settings from the app's default
 * preference file into public fields, and keeps them current by listening for changes. The
 * constructor registers the object as a listener and loads once. Every change notification,
 * whatever its key, reloads all fields through loadPrefs. clear wipes the file and makes the
 * app-wide instance reload, and finalize unregisters the listener. Absent string keys read as
 * empty strings.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences prefs;
    public String TAG = getClass().getSimpleName();
    public String userId;
    public String username;
    public String email;
    public String password;
    public String mobile;
    public String userType;
    public String nickName;
    public String realName;
    public String corpId;
    public String corpName;
    public String vspId;
    public String deptId, operatorDeptId;
    public String operatorCorpId;
    public String authId;
    public String storeId;
    public String isBind;
    public String deptName;
    public String provinceId;
    public String cityId;
    public String provinceName;
    public String cityName;
    public String longitude, latitude;
    public String defaultPrivObjId;
    public String privLpno;
    public String privIdName;
    public String qqTokenExpireTime;
    public String sinaTokenExpireTime;
    public ArrayList<CarInfo> privateCars;
    public int defalutPriIndex;
    public String pushId;
    public int firstOpen;
    public String servicePhone;
    public String openAccessorySet;
    public String openSendDangerSet;
    public String openBehalfDriveSet;
    public String openResuceSet;
    public String openSecondhandSaleSet;

    /**
     * This is the same default file that clear wipes, so instances built from it see the wipe.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public UserPrefenrence(SharedPreferences _prefs) {
        prefs = _prefs;
        // Because the listener is registered before the first load, any write that lands after
        // registration triggers another reload.
        prefs.registerOnSharedPreferenceChangeListener(this);
        loadPrefs(prefs);
    }

    /**
     * Wipes the whole default preference file, not only the keys read here. commit writes
     * synchronously, and the app's instance then reloads with all defaults: before Android 11 a
     * clear tells no listener, so it is reloaded here.
     */
    static public void clear(Context context) {
        SharedPreferences _pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = _pref.edit();
        editor.clear();
        editor.commit();
        MyApplication.getPref().onSharedPreferenceChanged(_pref, null);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
        // Reloads from the stored prefs rather than the argument, and ignores key. A null key, as
        // sent by clear, still refreshes every field.
        loadPrefs(prefs);
    }

    @Override
    protected void finalize() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    private void loadPrefs(SharedPreferences prefs) {
        // s and e time the whole reload, and the elapsed milliseconds are only logged.
        long s = System.currentTimeMillis();
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        userId = prefs.getString("userId", "");
        mobile = prefs.getString("mobile", "");
        nickName = prefs.getString("nickName", "");
        realName = prefs.getString("realName", "");
        email = prefs.getString("email", "");
        userType = prefs.getString("userType", "");
        corpId = prefs.getString("corpId", "");
        corpName = prefs.getString("corpName", "");
        deptId = prefs.getString("deptId", "");
        operatorDeptId = prefs.getString("operatorDeptId", "");
        operatorCorpId = prefs.getString("operatorCorpId", "");
        vspId = prefs.getString("vspId", "");
        authId = prefs.getString("authId", "");
        storeId = prefs.getString("storeId", "");
        isBind = prefs.getString("isBind", "");
        deptName = prefs.getString("deptName", "");
        provinceId = prefs.getString("provinceId", "");
        provinceName = prefs.getString("provinceName", "");
        cityId = prefs.getString("cityId", "");
        cityName = prefs.getString("cityName", "");
        longitude = prefs.getString("longitude", "");
        latitude = prefs.getString("latitude", "");
        defaultPrivObjId = prefs.getString("defaultPrivObjId", "");
        privLpno = prefs.getString("privLpno", "");
        privIdName = prefs.getString("privIdName", "");
        qqTokenExpireTime = prefs.getString("qqTokenExpireTime", "");
        sinaTokenExpireTime = prefs.getString("sinaTokenExpireTime", "");

        String mycar = prefs.getString("mycars", "");
        Type listType = new TypeToken<ArrayList<CarInfo>>() {
        }.getType();
        // "mycars" holds a JSON array of CarInfo, and the TypeToken keeps the generic element type
        // so the result is an ArrayList<CarInfo>. When nothing is stored, the input is an empty
        // string, and the result then depends on OFJsonUtil.
        privateCars = OFJsonUtil.fromJson(mycar, listType);
        // The stored key is "defaultPrivIndex", not the field's spelling. It defaults to 0.
        defalutPriIndex = prefs.getInt("defaultPrivIndex", 0);
        pushId = prefs.getString("pushId", "");
        // The key depends on username, which is loaded above, so each user has their own flag. For
        // username "abc" it reads "1.1_abc", and a user with no stored flag gets 1. After clear,
        // username is empty and the key is "1.1_".
        firstOpen = prefs.getInt("1.1_" + username, 1);
        openAccessorySet = prefs.getString("openAccessorySet", "");
        openSendDangerSet = prefs.getString("openSendDangerSet", "");
        openBehalfDriveSet = prefs.getString("openBehalfDriveSet", "");
        openResuceSet = prefs.getString("openResuceSet", "");
        openSecondhandSaleSet = prefs.getString("openSecondhandSaleSet", "");
        servicePhone = prefs.getString("servicePhone", "");
        long e = System.currentTimeMillis();
        Logs.i(TAG, "loadPrefs time:" + (e - s));
    }

}
