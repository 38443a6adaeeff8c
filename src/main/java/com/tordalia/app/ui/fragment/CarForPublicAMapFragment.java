/*
 * Map tab that shows public vehicles inside the visible map area. When a camera move finishes,
 * reqForCars sends the current visible bounds as "findVehicleList". uiSuccess then rebuilds
 * markLayer with one Mark per returned vehicle. Tapping a marker highlights it, fills the info bar
 * and sets deactiveSearch, so the next camera move does not refetch. Tapping the map hides the bar
 * and clears the highlight. When the tab starts, it puts a right-hand button on the host, which
 * opens a list of public cars around the user's position.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CarForPublicListActivity;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BasePoiAMapFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CarForPublicAMapFragment extends BasePoiAMapFragment implements TabFragmentActivity.TabListener {
	public static final String TAG = "CarForPublicAMapFragment";

	private View mHistoryBtn;
	private View mNavBtn;
	private View infoBarView;

	private TextView mLpnoView;
	private TextView mTimeView;

	/**
	 * Set by onMarkerClick and cleared by the next onCameraChangeFinish, which then skips one
	 * fetch.
	 */
	private boolean deactiveSearch;

	/**
	 * Built once in onCreate but not used anywhere in the code shown.
	 */
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions brandOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View allView = inflater.inflate(R.layout.car_nearby_fragment, container, false);

		// The base map fragment is asked to start from the user's own position;
		// changeCameraToMyPosition runs later, in onActivityCreated.
		setInitMyPos(true);

		infoBarView = findView(allView, R.id.infoBarView);
		mNavBtn = findView(allView, R.id.btn_navigation);
		mHistoryBtn = findView(allView, R.id.btn_carhistory);
		mHistoryBtn.setVisibility(View.GONE);
		mLpnoView = (TextView) findView(allView, R.id.txt_carlpno);
		mTimeView = (TextView) findView(allView, R.id.txt_time);

		findView(allView, R.id.carlayout02).setVisibility(View.GONE);

		// Returning true consumes every touch on the bar, so nothing reaches the map views under
		// it.
		infoBarView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

		// The bar stays hidden until a marker is tapped.
		infoBarView.setVisibility(View.GONE);

		findView(allView,R.id.btn_positioncar).setVisibility(View.GONE);

		findView(allView,R.id.btn_search_vehicle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),VehicleSearchActivity.class));
			}
		});
		return allView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The map is initialised before the camera listener is attached and the camera is moved.
		// The first camera move then reaches the listener and triggers the first fetch.
		initMap();

		initMapStatus();

		changeCameraToMyPosition();
		
		getAMap().setInfoWindowAdapter(null);
	}

	@Override
	public void onTabStart(Activity act) {
		initScreen(act);

		((BaseActivtiy) getActivity()).setRightBtn(R.string.public_car_list, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Before a position fix is known, getMyPos is null and only a "no location" toast
				// is shown.
				if (getMyPos() != null) {
					Intent intent = new Intent(getActivity(), CarForPublicListActivity.class);
					intent.putExtra("latitude", getMyPos().latitude);
					intent.putExtra("longitude", getMyPos().longitude);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), R.string.nolocation, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onTabStop() {

	}

	protected void initScreen(Activity act) {
	}

	@Override
	protected View onPopViewCreate() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.poup_chat_map_vehicle, null);
	}

	protected void initMapStatus() {
		getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			CameraPosition lastCp;

			@Override
			public void onCameraChangeFinish(CameraPosition cp) {
				if (deactiveSearch) {
					deactiveSearch = false;
				} else if (lastCp == null || lastCp != null && (AMapUtils.calculateLineDistance(lastCp.target, cp.target) > 100 || Float.compare(lastCp.zoom, cp.zoom) > 0)) {
					reqForCars();
					lastCp = cp;
				}
			}

			@Override
			public void onCameraChange(CameraPosition cp) {

			}
		});
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The next camera-finish event is skipped, so selecting a marker does not refetch the
		// vehicles.
		deactiveSearch = true;
		infoBarView.setVisibility(View.VISIBLE);
		mNavBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Navigation targets the tapped marker's own position, captured by this listener.
				showBaiDduNavi(marker.getPosition().latitude,marker.getPosition().longitude);
			}
		});
		
		
		// Clearing every mark before checking this one keeps at most one vehicle highlighted.
		clearChecked(markLayer);
		final Mark mark = getPOIFromLayer(markLayer, marker);
		// The cast relies on uiSuccess storing a VehicleListBean.Vehicle as each mark's data.
		fillInfoBar((VehicleListBean.Vehicle) mark.getData());

		mark.setChecked(true);
		refreshMarkLayer(markLayer);

		return super.onMarkerClick(marker);
	}
	
	
	private void fillInfoBar(VehicleListBean.Vehicle vehicle) {
		mLpnoView.setText(vehicle.licensePlateNo);
		// The time field shows the vehicle's service type description.
		mTimeView.setText(vehicle.serviceTypeDesc);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);
		infoBarView.setVisibility(View.GONE);
		clearChecked(markLayer);
		refreshMarkLayer(markLayer);
	}

	private void reqForCars() {
		// The thread name given here is the one netPost uses below and the one uiSuccess matches
		// on.
		cancelNet("findVehicleList");
		// Only the visible rectangle is sent, as southwest and northeast corner coordinates turned
		// into strings.
		LatLngBounds latLngBounds = getAMap().getProjection().getVisibleRegion().latLngBounds;
		String params = PackagePostData.findVehicleList(latLngBounds.southwest.latitude + "", latLngBounds.southwest.longitude + "", latLngBounds.northeast.latitude
				+ "", latLngBounds.northeast.longitude + "", 0);
		netPost("findVehicleList", params, VehicleListBean.class);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// A response that arrives after the fragment has left its activity is dropped, because
		// getResources and the views below need an attached fragment.
		if (this.isDetached() || !this.isAdded()) {
			return;
		}
		super.uiSuccess(msg);
		if ("findVehicleList".equals(msg.threadName)) {
			VehicleListBean fListbean = (VehicleListBean) msg.responsebean;
			// The layer is emptied first, so vehicles missing from the new response disappear.
			// Each new mark is then keyed by vehicleId.
			clear(markLayer);

			for (VehicleListBean.Vehicle vehicle : fListbean.detail.vehicleList) {
				// Both bitmaps are decoded again for every vehicle in the list.
				Bitmap carBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
				Bitmap checkedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_hl);

				Mark mark = Mark.create(carBmp, vehicle.latitude, vehicle.longitude);
				mark.setCheckedBitmap(checkedBmp);
				mark.setData(vehicle);
				mark.setDirection(vehicle.direction);
				// An empty plate number gives the mark no title.
				if (!"".equals(vehicle.licensePlateNo)) {
					mark.setTitle(vehicle.licensePlateNo);
				}
				markLayer.addPoi(vehicle.vehicleId, mark);
			}

			// The bar is hidden because the selected mark was cleared along with the old layer.
			infoBarView.setVisibility(View.GONE);
			printMarkLayer(markLayer);

		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Log.i("CarForPublicMapActivity", String.valueOf(msg));
	}
}
