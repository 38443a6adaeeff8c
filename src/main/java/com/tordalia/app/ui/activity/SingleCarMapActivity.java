/*
 * Shows one car on the map with its plate, service and owner, plus a navigation button. The car
 * comes from the application's transfer store under "show_car". A GrantedVehicle is copied field
 * by field into a VehicleListBean.Vehicle, so the rest of onCreate works on one type. The car's
 * position becomes a marker on markLayer, keyed by vehicleId, and the camera is centred on it.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;

/**
 * One car on the map: the car handed over under "show_car" (a VehicleListBean.Vehicle, or a
 * GrantedVehicle from CarIngrantedListActivity), with its plate, service and owner, and
 * navigation to it. vehicleflag AUTHORIZATION_VEHICLE marks a car granted to me.
 */
public class SingleCarMapActivity extends BasePoiMapActivity {
	public static final int PUBLIC_VEHICLE = 0;
	public static final int AUTHORIZATION_VEHICLE = 1;

	private VehicleListBean.Vehicle vehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_car_map);
		initMap();
		Object car = MyApplication.getFromTransfer("show_car");
		// The intent flag sets the title, unless the car is a GrantedVehicle, which counts as
		// granted whatever the flag says.
		boolean granted = getIntent().getIntExtra("vehicleflag", PUBLIC_VEHICLE) == AUTHORIZATION_VEHICLE;
		if (car instanceof GrantedVehicleListBean.GrantedVehicle) {
			GrantedVehicleListBean.GrantedVehicle g = (GrantedVehicleListBean.GrantedVehicle) car;
			vehicle = new VehicleListBean.Vehicle();
			vehicle.direction = g.direction;
			vehicle.latitude = g.latitude;
			vehicle.longitude = g.longitude;
			// The granted car's curUser is shown as its owner.
			vehicle.ownerName = g.curUser;
			vehicle.licensePlateNo = g.lpno;
			vehicle.vehicleId = g.objId;
			vehicle.serviceTypeDesc = g.serviceTypeDesc;
			granted = true;
		} else {
			// Any other object is taken to be a VehicleListBean.Vehicle.
			vehicle = (VehicleListBean.Vehicle) car;
		}
		setTitles(granted ? R.string.granted_cars : R.string.public_car);
		((TextView) findViewById(R.id.txt_carlpno)).setText(vehicle.licensePlateNo);
		((TextView) findViewById(R.id.txt_service)).setText(vehicle.serviceTypeDesc);
		TextView owner = (TextView) findViewById(R.id.txt_owner);
		// When ownerName is null, the owner line keeps whatever the layout gives it.
		if (vehicle.ownerName != null) {
			owner.setText(getString(R.string.owner_fmt, vehicle.ownerName));
		}
		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), vehicle.latitude, vehicle.longitude);
		mark.setDirection(vehicle.direction);
		mark.setTitle(vehicle.licensePlateNo);
		mark.setData(vehicle);
		markLayer.addPoi(vehicle.vehicleId, mark);
		// The layer is drawn only after the mark has been added, so the mark shows.
		printMarkLayer(markLayer);
		changeCamera(vehicle.latitude, vehicle.longitude);
		setRightBtn(R.string.navigation, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation targets the car's coordinates as they were when the screen opened.
				showBaiDduNavi(vehicle.latitude, vehicle.longitude);
			}
		});
	}
}
