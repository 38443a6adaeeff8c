/*
 * Shows a paged list of points entries for the card whose number arrives in the "cardNum" intent
 * extra; AbstractPathLikeListActivity handles the paging. getList posts "gjcardIntDetail" for the
 * default car and the current pageNo, sending empty strings when there is no default car.
 * uiSuccess passes the bean's integralList to the parent's two-argument uiSuccess.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardCreditDetailsAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GjcardIntDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class CardCreditDetails extends AbstractPathLikeListActivity<GjcardIntDetailBean.CardIntDetail> {

	private CarInfo carInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carInfo = MyApplication.getDefaultCar();
		mActionBar.hideCar();
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(R.string.creditsdetails, new CardCreditDetailsAdapter(this, leftActionbarWidth));
	}

	@Override
	protected void getList() {

		mFootView.showGetingProgress();
		// A pending request with the same name is cancelled before each post, so an earlier page
		// request does not answer a later one.
		cancelNet("gjcardIntDetail");
		netPost("gjcardIntDetail", PackagePostData.gjcardIntDetail(carInfo == null ? "" : carInfo.objId, carInfo == null ? "" : carInfo.lpno,
				getIntent().getStringExtra("cardNum"),pageNo), GjcardIntDetailBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		GjcardIntDetailBean bean = (GjcardIntDetailBean) msg.responsebean;
		super.uiSuccess(msg, bean.detail.integralList);
	}
}
