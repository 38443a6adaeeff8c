/*
 * Shows one vehicle's trips for a single day, with fuel and mileage totals, and lets the user
 * narrow the day to a time window or step between days. Every change of car, day or window goes
 * through trackList, which posts the "TrackSegmentListWithTime" request; uiSuccess, uiError and
 * uiFailure then fill or clear the list and the totals by matching the request's thread name.
 * Tapping a trip either returns it to the caller as a MessageWrapper or, through getSegTrackData
 * and the "segTrackPressData" request, opens RoadRecodeMapActivity with the raw reply. The day
 * shown in txt_curDay and the times in txt_startTime and txt_endTime are the only state the range
 * requests are built from.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CarHistoryListActivity extends BaseActivtiy implements View.OnClickListener, IActionBarCarItem{

	/**
	 * Views and pickers are bound in onCreate; the fields are only valid after it has run.
	 */
	ImageView im_caricon;
	ListView mListview;
	CarInfo curCarInfo;
	TextView txt_lpno,txt_oilcount,txt_roadmile,txt_startTime,txt_endTime,txt_curDay,
	txt_avgoil,txt_referenceoil;
	OFDatePicker mStarttimePicker;
	OFDatePicker mEndtimePicker;
	OFDatePicker mCurDatePicker;
	RoadHistoryAdapter mAdapter;
	MyFootView mFootView;
	View btn_preDay,btn_nextDay,btn_curDay;
	/**
	 * Appended to a "yyyy-MM-dd" day to cover the whole day, so a day D is requested as "D
	 * 00:00:00" to "D 23:59:59".
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	/**
	 * Shown in the time labels when the whole day is listed; the labels are later read back as
	 * "HH:mm" to build a narrower range.
	 */
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	View btn_reset;
	LinearLayout ll_alldaytrack;
	public static final String CAR_INTENT = "car_intent"; // 这个选项，表示跳转过来的 car
	/**
	 * Set when a trip list has loaded and cleared when that request errs or fails; the all-day
	 * track button works only while it is set.
	 */
	boolean trackSegmentListFlag;
	/**
	 * When set, tapping a trip hands it back to the calling chat screen instead of opening the
	 * map.
	 */
	boolean markJumpActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller marks itself with a "ChatActivity" extra; any other value or none gives the
		// normal browse mode.
		String activityName = getIntent().getStringExtra("ChatActivity");
		if(activityName != null && "ChatActivity".equals(activityName))
			markJumpActivity = true;
		else
			markJumpActivity = false;
		setContentView(R.layout.roadhistorylist);
		// A car handed over under CAR_INTENT is shown alone with no car picker; without one the
		// default car is used and the action bar's car picker calls back into actionCarItem.
		GrantedVehicleListBean.GrantedVehicle mSelectedItem = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
		if(mSelectedItem == null)
		{
			curCarInfo = MyApplication.getDefaultCar();
			mActionBar.showCar(this);
		} else {
			curCarInfo = new CarInfo();
			curCarInfo.objId = mSelectedItem.objId;
			curCarInfo.lpno = mSelectedItem.lpno;
			curCarInfo.picture = mSelectedItem.picture;
			curCarInfo.idName = mSelectedItem.idName;
			mActionBar.showCar(null);
		}
		setTitles(R.string.carhistory);
		im_caricon = (ImageView)findViewById(R.id.img_caricon);
		txt_lpno = (TextView)findViewById(R.id.car_lpno);
		txt_oilcount = (TextView)findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView)findViewById(R.id.txt_roadmile);
		txt_avgoil=(TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil=(TextView) findViewById(R.id.txt_referenceoil);
		ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
		mListview = (ListView)findViewById(R.id.listview);
		txt_startTime = (TextView)findViewById(R.id.txt_timestart);
		txt_endTime = (TextView)findViewById(R.id.txt_timeend);
		btn_reset = findViewById(R.id.btn_reset);
		btn_preDay = findViewById(R.id.preMonth);
		btn_nextDay = findViewById(R.id.nextMonth);
		btn_curDay = findViewById(R.id.curMonth);
		txt_curDay = (TextView)findViewById(R.id.date);

		txt_startTime.setText(STARTTIME);
		txt_endTime.setText(ENDTIME);
		txt_startTime.setOnClickListener(this);
		txt_endTime.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);
		mAdapter = new RoadHistoryAdapter(this);
		mFootView = new MyFootView(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoadSegItem item = mAdapter.getItem(position);
				// The result carries the trip's time range, record id and vehicle id, and finish
				// returns it to the caller.
				if(markJumpActivity){ // 保存点,跳转到ChatActivity界面中
					Intent intents = new Intent(CarHistoryListActivity.this, ChatActivity.class);
					MessageWrapper messageWrapper = new MessageWrapper(); // 用于发送的Item
					messageWrapper.setStartTime(item.startTime);
					messageWrapper.setEndTime(item.endTime);
					messageWrapper.setRecUid(item.recUid);
					messageWrapper.setVechileObjId(curCarInfo.objId);
					intents.putExtra("messageWrapper", messageWrapper);
					setResult(RESULT_OK, intents);
					finish();
				} else {	// 普通操作
					getSegTrackData(item.recUid, curCarInfo.objId, item.startTime, item.endTime);
				}
			}
		});
		ll_alldaytrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for one segment covering the whole shown day with the id "oneseg", using
				// the same map path as a single trip.
				if(trackSegmentListFlag){
					String date = txt_curDay.getText().toString();
					String beginTime = date + TIME_START_MIN;
					String endTime = date + TIME_END_MIN;
					getSegTrackData("oneseg", curCarInfo.objId, beginTime, endTime);
				}else{
					Toast.makeText(CarHistoryListActivity.this, R.string.novehicletrack, Toast.LENGTH_LONG).show();
				}
			}
		});
		// The time pickers use mode 2 and the day picker mode 0; the callbacks below read their
		// values as "HH:mm" and "yyyy-MM-dd".
		mStarttimePicker = new OFDatePicker(this, 2);
		mEndtimePicker = new OFDatePicker(this, 2);
		mCurDatePicker = new OFDatePicker(this, 0);
		
		// The screen opens on today with the full day listed.
		String beginDate = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(beginDate);
		trackList(beginDate + TIME_START_MIN, beginDate + TIME_END_MIN);
		if(curCarInfo != null)
		{
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+curCarInfo.picture, im_caricon, options);
			txt_lpno.setText(curCarInfo.getLpnoName());
		}
	}
	/**
	 * Does nothing when no car is known. The pending list request is cancelled first so a late
	 * reply for an older range cannot fill the list.
	 */
	private void trackList(String startTime,String endTime)
	{
		if(curCarInfo != null)
		{
			cancelNet("TrackSegmentListWithTime");
			mAdapter.clear();
			// Removing before adding keeps a single footer across repeated loads, and the footer
			// is attached before setAdapter, which older Android versions require.
			mListview.removeFooterView(mFootView);
			mListview.addFooterView(mFootView, null, false);
			mListview.setAdapter(mAdapter);
			mFootView.showGetingProgress();
			String params = PackagePostData.trackSegmentListWithTime(curCarInfo.objId, startTime, endTime);
			netPost("TrackSegmentListWithTime", params, TrackSegmentListWithTimeBean.class);
		}
	}
	/**
	 * The reply is not parsed into a bean; uiSuccess passes its raw text to the map screen.
	 */
	private void getSegTrackData(String id,String objId,String startTime,String endTime){
		showProgressHUD("", "segTrackPressData");
		String params = PackagePostData.segTrackPressData(id, objId,startTime,endTime);
		netPost("segTrackPressData", params, null);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// A list reply fills the four totals from the bean's detail and replaces the adapter's
		// rows with segList.
		if("TrackSegmentListWithTime".equals(msg.threadName))
		{			
			mListview.removeFooterView(mFootView);
			mAdapter.clear();
			TrackSegmentListWithTimeBean bean = (TrackSegmentListWithTimeBean) msg.responsebean;
			txt_avgoil.setText(bean.detail.averageFuel);
			txt_referenceoil.setText(bean.detail.fuelCost);
			txt_oilcount.setText(bean.detail.totalFuelAge);
			txt_roadmile.setText(bean.detail.totalMileAge);
			ArrayList<RoadSegItem> list = bean.detail.segList;
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
			trackSegmentListFlag = true;
		}
		else if("segTrackPressData".equals(msg.threadName)){
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			intent.putExtra("json", msg.results);
			intent.putExtra("title", curCarInfo.getLpnoName());
			intent.putExtra("objId", curCarInfo.objId);
			startActivity(intent);
		}
	}
	/**
	 * Puts "--" in the totals so figures from the last car or day do not stay on screen after a
	 * load does not succeed.
	 */
	public void clearData(){
		mAdapter.clear();
		txt_oilcount.setText("--");
		txt_roadmile.setText("--");
		txt_avgoil.setText("--");
		txt_referenceoil.setText("--");
	}
	@Override
	public void uiError(OFNetMessage msg) {
		// A server-side error shows the server's note in the footer; the segment request shows it
		// as a toast instead.
		if("TrackSegmentListWithTime".equals(msg.threadName))
		{
			clearData();
			mFootView.showGetOverText(msg.responsebean.resultNote);
			trackSegmentListFlag = false;
		}
		else if("segTrackPressData".equals(msg.threadName)){
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void uiFailure(OFNetMessage msg) {
		// A transport failure shows the error text in the footer or, for the segment request, as a
		// toast.
		if("TrackSegmentListWithTime".equals(msg.threadName))
		{
			clearData();
			mFootView.showGetOverText(msg.errors);
			trackSegmentListFlag = false;
		}
		else if("segTrackPressData".equals(msg.threadName)){
			Toast.makeText(this, msg.errors, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void InterruptNet(String threadName) {
		super.InterruptNet(threadName);
	}
	@Override
	public void onClick(View v) {
		if (v.equals(txt_startTime)) {
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String date)
				{
					// 对比时间大小
					if(TimeUtil.compareTime(date, txt_endTime.getText().toString(), "HH:mm"))
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					else {
						txt_startTime.setText(date);
						String curdate = txt_curDay.getText().toString();
						String etime = txt_endTime.getText().toString();
						trackList(curdate + " " + date +":00", curdate + " " + etime +":59");
					}
				}
			});
		} else if (v.equals(txt_endTime)) {
			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String date)
				{
					// 对比起始和结束时间大小
					if(TimeUtil.compareTime(txt_startTime.getText().toString(),date, "HH:mm"))
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					else{
						txt_endTime.setText(date);
						String curdate = txt_curDay.getText().toString();
						String stime = txt_startTime.getText().toString();
						trackList(curdate + " " + stime +":00", curdate + " " + date +":59");
					}
				}
			});
		} else if (v.equals(btn_curDay)) {
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
				
				@Override
				public void onDateSet(String date)
				{
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
					String today = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						// Picking a day after today is refused. If either date does not parse, the
						// trace is printed and the picked day is still applied below.
						if (formater.parse(date).getTime() > formater.parse(today).getTime()) {// 超过当前日期
							Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					txt_curDay.setText(date);
					// another day is listed whole, as the other day buttons do
					txt_startTime.setText(STARTTIME);
					txt_endTime.setText(ENDTIME);
					trackList(date + TIME_START_MIN, date + TIME_END_MIN);
				}
			});
		} else if (v.equals(btn_preDay)) {
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			// 前一天
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
				calendar.add(Calendar.DATE, -1);
				String yestedayDate = formater.format(calendar.getTime());
				txt_curDay.setText(yestedayDate);
				trackList(yestedayDate + TIME_START_MIN, yestedayDate + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (v.equals(btn_nextDay)) {
			// 后一天
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				// If the shown day does not parse, the trace is printed and neither the day nor
				// the list changes.
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
				calendar.add(Calendar.DATE, 1);
				String date = formater.format(calendar.getTime());
				String today = TimeUtil.getNowTime("yyyy-MM-dd");
				// Moving past today is refused, and the return also skips the time label reset
				// below.
				if (formater.parse(date).getTime() > formater.parse(today).getTime()) {// 超过当前日期
					Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
					return;
				}
				txt_curDay.setText(date);
				trackList(date + TIME_START_MIN, date + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Runs only when the next day was accepted or when parsing failed.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
		} else if (v.equals(btn_reset)) {
			// Lists the whole shown day again without changing the day.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			String date = txt_curDay.getText().toString();
			trackList(date + TIME_START_MIN, date + TIME_END_MIN);
		}
	}
	
	/**
	 * Called by the action bar's car picker. It switches to the chosen car and returns to today's
	 * full day, as the screen does on opening.
	 */
	public void actionCarItem(CarInfo car){
		curCarInfo = car;
		txt_lpno.setText(curCarInfo.getLpnoName());
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+curCarInfo.picture, im_caricon, options);
		String beginDate = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(beginDate);
		txt_startTime.setText(STARTTIME);
		txt_endTime.setText(ENDTIME);
		trackList(beginDate + TIME_START_MIN, beginDate + TIME_END_MIN);
	}
}
