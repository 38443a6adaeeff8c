/*
 * Settings screen for a vehicle that has a device bound: it shows the users the vehicle is granted
 * to and lets the user grant a new user, revoke one, or unbind the device. The vehicle and the
 * shared vehicle-list adapter are read from MyApplication's transfer store. Each action posts a
 * request tagged "carAddBind", "revokeViewPrivacy" or "carRemoveBind", and uiSuccess switches on
 * that tag to update binditemList, the local adapter and the shared list adapter. The
 * editDialogView and position fields carry the user's choice from a dialog to the matching success
 * branch. Unbinding ends by handing the same vehicle and adapter to CarSetNoActivity.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarHasBindListAdapter;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.EditDialogView;
import com.tordalia.app.ui.view.ListViewForMore;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CarSetHasActivity extends BaseActivtiy implements View.OnClickListener, AdapterView.OnItemClickListener {

	private SettingItem unBindSelect;
	private LinearLayout bindLayout;
	private View line;
	private Button addButton;
	private ListView addList;
	private TextView titleText;
	private CarHasBindListAdapter adapter;
	private VehicleBean.Vehicle carInfo;
	private CarListAdapter carListAdapter;
	private EditDialogView editDialogView;
	/**
	 * Starts as an empty list; when a vehicle is passed in, onCreate replaces it with the
	 * vehicle's grantedTo list so both names refer to one object.
	 */
	private ArrayList<String> binditemList = new ArrayList<String>();
	/**
	 * Index of the row last tapped; the revoke success branch removes this index, so it must still
	 * name the confirmed row when the response arrives.
	 */
	private int position;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_has);
		setTitles(getString(R.string.carSet));

		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		titleText = (TextView) findViewById(R.id.title);
		if (carInfo != null) {
			// a car granted to nobody may come without the list: it gets this empty one
			if (carInfo.grantedTo == null) {
				carInfo.grantedTo = binditemList;
			}
			// grantedTo is non-null here, so binditemList aliases it: adds and removes below also
			// change the vehicle object that the list screen holds.
			binditemList = carInfo.grantedTo;
			titleText.setText(carInfo.getLpnoName());
		}

		unBindSelect = (SettingItem) findViewById(R.id.unBindSelect);
		unBindSelect.setOnClickListener(this);

		bindLayout = (LinearLayout) findViewById(R.id.hasBindLayout);
		addButton = (Button) findViewById(R.id.addBtn);
		addButton.setOnClickListener(this);
		line = findViewById(R.id.line);
		addList = (ListView) findViewById(R.id.addList);
		addList.setOnItemClickListener(this);

		adapter = new CarHasBindListAdapter(this);
		adapter.setDataSource(binditemList);
		addList.setAdapter(adapter);
		// The list height is recomputed after every change to the data (here, in addBindItem and
		// after a revoke) so the list matches its row count.
		ListViewForMore.setListViewHeightBasedOnChildren(addList);
		setButtonShap(binditemList);
	}

	/**
	 * With one or more granted users, the layout gets the rounded background, the button the upper
	 * selector, and the divider and list are shown; with null or an empty list, the divider and
	 * list are hidden and the button gets the full selector.
	 */
	public void setButtonShap(ArrayList<String> _binditemList) {
		if (_binditemList == null) {// 没数据
			bindLayout.setBackgroundColor(Color.TRANSPARENT);
			addButton.setBackgroundResource(R.drawable.btn_all_selector);
			line.setVisibility(View.GONE);
			addList.setVisibility(View.GONE);
		}

		if (_binditemList != null && _binditemList.size() > 0) {
			bindLayout.setBackgroundResource(R.drawable.corner_round_all);
			addButton.setBackgroundResource(R.drawable.btn_up_selector);
			line.setVisibility(View.VISIBLE);
			addList.setVisibility(View.VISIBLE);
		} else {
			bindLayout.setBackgroundColor(Color.TRANSPARENT);
			addButton.setBackgroundResource(R.drawable.btn_all_selector);
			line.setVisibility(View.GONE);
			addList.setVisibility(View.GONE);
		}
	}

	/**
	 * The unbind request carries only the vehicle id, with null as the second argument; the result
	 * returns to uiSuccess under "carRemoveBind".
	 */
	public void unBindEquip(String objId) {
		String param = PackagePostData.unBindDeviceVehicle(objId, null);
		netPost("carRemoveBind", param, null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	/**
	 * Checks run in order: empty input gives a toast, a name the adapter already holds gives
	 * another, otherwise the grant is posted with the four privacy codes "1" to "4". The list is
	 * not changed here; addBindItem runs only on success.
	 */
	public void addBindEquip(String userName) {
		if (AndroidUtils.isStringEmpty(userName)) {
			showToast(getString(R.string.inputId));
		} else if (adapter.containsItem(userName)) {
			showToast(getString(R.string.idHasBind));
		} else {// 请求接口增加绑定数据
			String param = PackagePostData.grantPrivacy(carInfo.objId.toString(), userName, new String[] { "1", "2", "3", "4" });
			netPost("carAddBind", param, null);
			showProgressHUD(getString(R.string.addBind), "carAddBind");
		}

	}

	/**
	 * Called only from the "carAddBind" success branch, so a name is added only after the server
	 * has accepted the grant.
	 */
	public void addBindItem(String item) {
		binditemList.add(item);
		adapter.notifyDataSetChanged();
		ListViewForMore.setListViewHeightBasedOnChildren(addList);
		setButtonShap(binditemList);
	}

	/**
	 * The row stays in the list until the "revokeViewPrivacy" success branch removes the entry at
	 * position.
	 */
	public void delBindItem(int _potsiton) {
		String param = PackagePostData.revokeViewPrivacy(binditemList.get(_potsiton).toString(), carInfo.objId);
		netPost("revokeViewPrivacy", param, null);
		showProgressHUD(getString(R.string.delBind), "revokeViewPrivacy");

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Every successful response marks the result OK, so the screen that opened this one sees
		// that something may have changed.
		setResult(RESULT_OK);
		String threadName = msg.threadName;
		if ("carAddBind".equals(threadName)) {
			// The added name is read again from the dialog's input field kept in editDialogView,
			// not from the response.
			addBindItem(editDialogView.getInput());
			carListAdapter.notifyDataSetChanged();
		} else if ("carRemoveBind".equals(threadName)) {
			// isbind "0" marks the vehicle unbound; the same object and adapter go back into the
			// transfer store so CarSetNoActivity opens on them.
			carInfo.isbind = "0";
			finish();
			Intent intent = new Intent(this, CarSetNoActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			startActivity(intent);
			carListAdapter.notifyDataSetChanged();
		} else if ("revokeViewPrivacy".equals(threadName)) {
			showToast(getString(R.string.delBindSuss));
			// Removes by the stored tap index, not by name; the size check skips the removal when
			// the list is already empty.
			if (binditemList.size() > 0) {
				binditemList.remove(position);
				adapter.notifyDataSetChanged();
				carListAdapter.notifyDataSetChanged();
				ListViewForMore.setListViewHeightBasedOnChildren(addList);
				setButtonShap(binditemList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == unBindSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.remind);
			dialog.setMessage(getString(R.string.sureRemoveBind) + carInfo.idName);
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unBindEquip(carInfo.objId);
				}
			});
			dialog.show();
		} else if (v.getId() == addButton.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(getString(R.string.carQuan));
			dialog.setCustomView(R.layout.edit_dialog_view);
			// The input view is kept in a field because both the positive button and the
			// "carAddBind" success branch read it after this method returns.
			editDialogView = (EditDialogView) dialog.findViewById(R.id.editDialogView);
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addBindEquip(editDialogView.getInput());
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int _position, long id) {
		// Stored so that the positive-button callback and the revoke success branch use the tapped
		// index after this method returns.
		position = _position;
		setButtonShap(binditemList);
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage("确定对" + binditemList.get(_position) + "进行撤权操作");
		dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delBindItem(position);
			}
		});
		dialog.show();
	}

}
