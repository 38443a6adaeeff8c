/*
 * Shows a paged list of vehicles granted to the current user, requested with the last known
 * location and a page number. getList cancels any pending request under the same key before
 * sending a new one. uiSuccess appends the returned page, and uiFinish re-arms scrolling so that
 * reaching the end of the list loads the next page. Only one page is requested at a time, because
 * getNext stays false from a scroll-triggered request until that request finishes. Tapping a row
 * hands a vehicle built from that row to the single-car map screen.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarIngrantedListAdapter;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.SingleCarMapActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyFootView;

public class CarIngrantedListFragment extends BaseFragment {

	private ListView mListview;
	private MyFootView mFootView;
	private CarIngrantedListAdapter mAdapter;
	/**
	 * True only between a finished request and the next scroll-triggered one; it starts false, so
	 * no scroll loads a page before the first request has finished.
	 */
	private boolean getNext;
	/**
	 * pageNo is the zero-based page last asked for; pages is the page count from the last response
	 * and stays 0 until a response arrives.
	 */
	private int pageNo,pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.ingranted_car_list, null);

        mFootView = new MyFootView(getActivity());
        mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Requests the current pageNo again, so after a failed first page this reloads
                // page 0.
                getList();
            }
        });
        
        int leftActionbarWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_publiccarlist);
        mAdapter = new CarIngrantedListAdapter(getActivity(),leftActionbarWidth);
        mListview = (ListView) findView(contentView, R.id.listview);
        // The footer is not selectable, so clicks reach only data rows and position indexes the
        // adapter directly; it is added before setAdapter, as older ListView implementations
        // require.
        mListview.addFooterView(mFootView, null, false);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),SingleCarMapActivity.class);
                intent.putExtra("vehicleflag", SingleCarMapActivity.AUTHORIZATION_VEHICLE);
                GrantedVehicleListBean.GrantedVehicle granted =(GrantedVehicleListBean.GrantedVehicle)mAdapter.getItem(position);
                // Copies the granted fields into the plain vehicle type that the map screen reads
                // from the transfer store under "show_car", so it must be stored before
                // startActivity.
                VehicleListBean.Vehicle v = new VehicleListBean.Vehicle();
                v.direction = granted.direction;
                v.latitude = granted.latitude;
                v.longitude = granted.longitude;
                v.ownerName = granted.curUser;
                v.licensePlateNo = granted.lpno;
                v.vehicleId = granted.objId;
                v.serviceTypeDesc = granted.serviceTypeDesc;
                MyApplication.putToTransfer("show_car", v);
                startActivity(intent);
            }
        });
        
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row, counting the footer, is visible.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    // Pages are zero-based: with pages 3, scrolling moves pageNo from 0 to 1 and
                    // then to 2, and at 2 the check 2 < 2 fails, so loading stops.
                    if (pageNo < pages - 1 && getNext) {
                        getNext = false;
                        pageNo = pageNo + 1;
                        getList();
                    }
                }
            }
        });
        
		return contentView;
	}
	
    
    private void getList(){
        cancelNet("grantToMeVehicleList");
        MyLocUpdateEvent loc = LocManager.getInstance().getLastEvent();
        // With no location fix, the list is cleared instead of requested.
        if (null == loc) {
            reset();
        } else {
            mFootView.showGetingProgress();
            netPost("grantToMeVehicleList", PackagePostData.getGrantedToMeVehicleList(loc.getLat(), loc.getLon(), pageNo), GrantedVehicleListBean.class);
        }
    }
	
	public void reset(){
        // Clearing getNext stops scroll loading until a later request finishes.
        getNext = false;
        pageNo = 0;
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mFootView.showGetOverText(getString(R.string.no_data));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Only an empty list is fetched on resume, so returning to the screen keeps the loaded
	    // pages instead of reloading them.
	    if(mAdapter.getData().isEmpty()){
            getList();
	}
	}
	
	@Override
    public void uiSuccess(OFNetMessage msg) {
        GrantedVehicleListBean fListbean=(GrantedVehicleListBean) msg.responsebean;
        // The paging position is taken from the server's answer rather than from the local
        // counter.
        pageNo = fListbean.pageNo;
        pages = fListbean.pages;
        for (GrantedVehicleListBean.GrantedVehicle grantedVehicle : fListbean.detail.vehicleList) {
            mAdapter.getData().add(grantedVehicle);
        }
        if (fListbean.detail.vehicleList.size()>0) {
            mFootView.showGetOverText(getString(R.string.getalldata));
        } else {
            mFootView.showGetOverText(getString(R.string.no_data));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Re-arms scroll loading once the request has finished.
        getNext = true;
    }

    @Override
    public void uiError(OFNetMessage msg) {
        mFootView.showGetOverText(msg.responsebean.resultNote);
        // the page that did not load is asked for again at the next scroll
        if (pageNo > 0) {
            pageNo--;
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // Only a failed first page offers the refresh button, which requests the same pageNo
        // again. After a later page, the next scroll asks for the failed page again.
        if (0 == pageNo) {
            mFootView.showRefreshButton(msg.errors);
        }else{
            mFootView.showGetOverText(msg.responsebean.resultNote);
            pageNo--;
        }
    }
}
