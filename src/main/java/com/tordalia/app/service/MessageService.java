/*
 * Fetches pending messages from the app server on a background thread each time the service is
 * started. It shows one system notification per message and stores per-category counts in
 * MyApplication.messageCounts. When the total read back from MyApplication is positive, it
 * broadcasts com.tordalia.msg.receiver. The bound Binder only delegates to the default onTransact,
 * and all work is driven by onStart.
 */
package com.tordalia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MessageService extends Service {
    private static final String TAG = "cxz.MessageService";
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * Tapping a notification fires the broadcast com.tordalia.app.noti.msg.click, which carries
     * that message's msgType.
     */
    private void showNotification(String msgType, String msg) {
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.cxz_ic_launcher, msg, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// Cancel when click on the notification
        notification.defaults |= Notification.DEFAULT_ALL;// Set ring/vibrate
        Intent i = new Intent("com.tordalia.app.noti.msg.click");
        i.putExtra("msgType", msgType);
        // notificationNum is incremented twice: once for the PendingIntent request code and once
        // for the notification id. Starting from 4, the request code is 5 and the id is 6, so each
        // message gets its own intent and does not replace an earlier notification.
        ++MyApplication.notificationNum;
        // Using FLAG_UPDATE_CURRENT with a fresh request code keeps each message's own msgType
        // extra.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getBaseContext(), MyApplication.notificationNum, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(getBaseContext(), "消息提醒", msg, contentIntent);
        ++MyApplication.notificationNum;
        nm.notify(MyApplication.notificationNum, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Network work runs off the main thread. Every start spawns a new thread, so repeated
        // starts can run several fetches at the same time.
        new Thread(task).start();
        super.onStart(intent, startId);
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            String url = MyApplication.APP_URL + "?q=msgList&pushId=" + MyApplication.getPref().pushId + "&appName="
                    + "ZhongJinTong";
            Logs.d(TAG, "url=" + url);
            // Only status "0" in result[0] is handled, with result[1] then parsed as the JSON
            // body. Any other status ends the task without notice.
            String result[] = OFHttpWork.postResponse(url, "");
            if (result[0].equals("0")) {
                Logs.d(TAG, result[1]);
                try {
                    JSONObject jsonObject = new JSONObject(result[1]);
                    if (jsonObject.has("result")) {
                        String state = jsonObject.getString("result");
                        if (state.equals("0")) {// 访问成功

                            JSONArray msgList = jsonObject.getJSONArray("msgList");
                            for (int i = 0; i < msgList.length(); i++) {
                                JSONObject currentMsg = msgList.getJSONObject(i);
                                String msg = "";
                                if (currentMsg.has("msg")) {
                                    msg = currentMsg.getString("msg");
                                }
                                // msg is optional and defaults to empty, but msgType is required.
                                // If it is missing, a JSONException skips the remaining messages
                                // and the count update.
                                showNotification(currentMsg.getString("msgType"), msg);
                            }

                            int allCount = 0;
                            if (jsonObject.has("count")) {
                                JSONArray countsArr = jsonObject.getJSONArray("count");
                                if (MyApplication.messageCounts == null) {
                                    MyApplication.messageCounts = new HashMap<String, Integer>();
                                }
                                for (int i = 0; i < countsArr.length(); i++) {
                                    // Counts are keyed by array position as strings. For example,
                                    // [2,0,5] stores "0"→2, "1"→0 and "2"→5, while higher keys
                                    // left from a longer earlier array stay in the map.
                                    MyApplication.messageCounts.put(i + "", countsArr.getInt(i));
                                }
                                allCount = MyApplication.getMessageAllCount();
                            }
                            // allCount stays 0 when the response has no "count", so no broadcast
                            // is sent.
                            if (allCount > 0) {
                                // 有新消息，发送广播
                                Intent intent = new Intent("com.tordalia.msg.receiver");
                                sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and notifications already shown remain.
                    e.printStackTrace();
                }

            }
        }
    };
}
