/*
 * Reads a fixed set of string settings from the private preference file "initpre" into public
 * fields; each field is an empty string when its key is absent.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class InitPrefenrence {
    SharedPreferences pref;
    /**
     * Any code that writes these keys must use this same file name, or loadPres will not see the
     * values.
     */
    public static String NAME = "initpre";
    public String emailMsg = "";
    public String smsMsg = "";
    public String vehicle_picUrl = "";
    public String moreExamDetail = "";
    public String insuranceLogoPath = "";
    public String pinganNavi = "";
    public String examTime = "";
    public String gjVspId = "";
    public String gjAuthId = "";

    public InitPrefenrence(Context context) {
        pref = InitPrefenrence.getSharedPreferences(context);
        // The fields are a snapshot taken here, so later writes to the file are not seen until
        // loadPres runs again.
        loadPres();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void loadPres() {
        emailMsg = pref.getString("emailMsg", "");
        smsMsg = pref.getString("smsMsg", "");
        vehicle_picUrl = pref.getString("vehicle_picUrl", "");
        moreExamDetail = pref.getString("moreExamDetail", "");
        insuranceLogoPath = pref.getString("insuranceLogoPath", "");
        pinganNavi = pref.getString("pinganNavi", "");
        examTime = pref.getString("examTime", "");
        gjVspId = pref.getString("gjVspId", "");
        gjAuthId = pref.getString("gjAuthId", "");

    }

}
