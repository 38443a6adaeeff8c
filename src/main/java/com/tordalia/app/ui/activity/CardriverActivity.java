/*
 * Lists designated-driver providers. Location updates arrive as MyLocUpdateEvent through EventBus;
 * each one is stored and starts a request. The openBehalfDriveSet preference picks the source. "0"
 * posts a paged "sosDeptList" query by city and location, which parseCardriverList turns into rows
 * plus previous/next controls. Any other value posts "gjqueryMultiSet" for one department and
 * shows a single row from the response bean. The page buttons ask for mPageNo minus or plus one,
 * reusing the stored location.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardriverAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GjqueryMultiSetBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardriverActivity extends BaseActivtiy implements View.OnClickListener {
	private ListView cardriverList;
	private CardriverAdapter adapter;
	private Button beforebtn;
	private Button afterbtn;
	private TextView pageinfo;
	private View pageBar;
	private CarInfo curCarInfo;
	private MyLocUpdateEvent myLocEvent;
	/**
	 * Zero-based page index as returned by the server; the footer shows it plus one.
	 */
	private int mPageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.cardriver_list);

		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);

		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);

		pageinfo = (TextView) findViewById(R.id.pageinfo);

		pageBar = findView(R.id.cardriverlistfoot);
		cardriverList = (ListView) findViewById(R.id.cardriver_list);
		adapter = new CardriverAdapter(this);
		cardriverList.setAdapter(adapter);
		curCarInfo = MyApplication.getDefaultCar();
		setTitles(getString(R.string.designated_driver));
		// Paired with the unregister call in onDestroy, so events stop once the screen is gone.
		EventBus.getDefault().register(this);
		reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Every location event triggers a new query; in the "sosDeptList" branch it asks for the
	 * current mPageNo, which reset sets to 0.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
		myLocEvent = event;
		if ("0".equals(MyApplication.getPref().openBehalfDriveSet)) {
			showProgressHUD("", "sosDeptList");
			netPost(
					"sosDeptList",
					PackagePostData.sosDeptList("2", MyApplication.getPref().cityId, event.getLat(), event.getLon(), mPageNo),
					null);
		} else {
			showProgressHUD("", "gjqueryMultiSet");
			// The department id is operatorDeptId when there is no default car or its authId is
			// empty, and the car's authId otherwise; the location is sent as 0.0, 0.0 rather than
			// the event's coordinates.
			netPost(
					"gjqueryMultiSet",
					PackagePostData.gjqueryMultiSet(curCarInfo == null ? MyApplication.getPref().operatorDeptId
							: AndroidUtils.isStringEmpty(curCarInfo.authId) ? MyApplication.getPref().operatorDeptId : curCarInfo.authId, 0.0,
							0.0), GjqueryMultiSetBean.class);
		}
	}

	public void reset() {
		// The page buttons stay disabled until a "sosDeptList" success enables them, and that only
		// follows a location event, so getCardriverList always finds myLocEvent set.
		beforebtn.setEnabled(false);
		afterbtn.setEnabled(false);
		mPageNo = 0;
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		LocManager.getInstance().acceptLastEvent();
	}

	public synchronized void parseCardriverList(ResultJson r) {

		// Cleared and told to the list before parsing; the list redraws once this returns, so a parse
		// error leaves the rows read before it.
		ArrayList<CardriverAdapter.CardriverInfo> data = adapter.getData();
		data.clear();
		adapter.notifyDataSetChanged();

		pageBar.setVisibility(View.VISIBLE);
		try {
			// pages is the total page count; with pageNo it decides which page buttons show.
			int mTotal = r.pages;
			mPageNo = r.pageNo;
			JSONArray content_list = r.detail.getJSONArray("deptList");
			int count = content_list.length();

			if (mTotal == 0) {
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
			} else {

				if (mPageNo == 0) {
					beforebtn.setVisibility(View.INVISIBLE);
				} else {
					beforebtn.setVisibility(View.VISIBLE);
				}

				// For example, with 3 pages, page 0 hides "before" and shows "after" with footer
				// values 1 and 3, while page 2 shows "before" and hides "after".
				if ((mPageNo) == (mTotal - 1)) {
					afterbtn.setVisibility(View.INVISIBLE);
				} else {
					afterbtn.setVisibility(View.VISIBLE);
				}

				String s = String.format(getString(R.string.poifootpageinfo), mPageNo + 1, mTotal);
				pageinfo.setText(s);

				for (int i = 0; i < count; i++) {
					JSONObject dept = content_list.getJSONObject(i);
					String id = dept.getString("deptId");
					String name = dept.getString("deptName");
					String phone = dept.getString("contactPhone");
					String address = dept.getString("address");
					String price = dept.getString("price");
					String note = dept.getString("note");
					String icon = dept.getString("icon");
					String distance = dept.getString("distance");
					CardriverAdapter.CardriverInfo info = new CardriverAdapter.CardriverInfo(id, name, phone, address, note, price, icon, distance);
					data.add(info);
				}

				adapter.notifyDataSetChanged();
				cardriverList.setSelection(0);

			}

		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * Same request choice as onEventMainThread, but with the page given and the last stored
	 * location.
	 */
	private void getCardriverList(int pageno) {

		if ("0".equals(MyApplication.getPref().openBehalfDriveSet)) {
			showProgressHUD("", "sosDeptList");
			netPost("sosDeptList",
					PackagePostData.sosDeptList("2", MyApplication.getPref().cityId, myLocEvent.getLat(), myLocEvent.getLon(), pageno), null);
		} else {
			showProgressHUD("", "gjqueryMultiSet");
			netPost(
					"gjqueryMultiSet",
					PackagePostData.gjqueryMultiSet(curCarInfo == null ? MyApplication.getPref().operatorDeptId
							: AndroidUtils.isStringEmpty(curCarInfo.authId) ? MyApplication.getPref().operatorDeptId : curCarInfo.authId, 0.0,
							0.0), GjqueryMultiSetBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("sosDeptList")) {
			// Re-enables the buttons that reset disabled; the "gjqueryMultiSet" branch never does,
			// so in that mode paging stays off.
			beforebtn.setEnabled(true);
			afterbtn.setEnabled(true);
			ResultJson json = ResultJsonHelp.unpackResult(msg.results);
			parseCardriverList(json);
		} else if (msg.threadName.equals("gjqueryMultiSet")) {
			// Replaces the whole list with one row built from the bean, with an empty id; the page
			// footer is not touched in this branch.
			ArrayList<CardriverAdapter.CardriverInfo> data = adapter.getData();
			data.clear();
			GjqueryMultiSetBean bean = (GjqueryMultiSetBean) msg.responsebean;
			CardriverAdapter.CardriverInfo info = new CardriverAdapter.CardriverInfo("", bean.detail.storeName, bean.detail.behalfDrivePhone, bean.detail.address,
					bean.detail.note, bean.detail.behalfPrice, bean.detail.behalfIcon, bean.detail.distance);
			data.add(info);

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == beforebtn) {
			// No bounds check here: parseCardriverList hides "before" on the first page and
			// "after" on the last, which keeps the requested page in range.
			getCardriverList(mPageNo - 1);
		} else if (v == afterbtn) {
			getCardriverList(mPageNo + 1);
		}
	}

}
