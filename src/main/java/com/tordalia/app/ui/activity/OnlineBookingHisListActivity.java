/*
 * Lists the booking history for the current user and default car, page by page, through the shared
 * list base class. getList cancels any pending "onlineBookingHist" request before posting one for
 * the current pageNo. uiSuccess hands the parsed list to the base class.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardriverListAdapter;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

/**
 * @desc  预约报修历史
 */
public class OnlineBookingHisListActivity extends AbstractPathLikeListActivity<OnlineBookingHisBean.Item>{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(R.string.bookinghis_title, new CardriverListAdapter(this, leftActionbarWidth));
	}
	
	@Override
	protected void getList() {
		cancelNet("onlineBookingHist");
		// Without a default car, an empty objId is sent.
		String  carObjId = MyApplication.getDefaultCar()==null?"":MyApplication.getDefaultCar().objId;
		mFootView.showGetingProgress();
		netPost("onlineBookingHist", PackagePostData.onlineBookingHis(carObjId, MyApplication.getPref().userId, pageNo, Constants.OnePageNum), OnlineBookingHisBean.class);
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public void uiSuccess(OFNetMessage netMessage) {
		OnlineBookingHisBean fListbean = (OnlineBookingHisBean) netMessage.responsebean;
		// The page of items comes from detail.list of the parsed bean.
		super.uiSuccess(netMessage, fListbean.detail.list);
	}
}
