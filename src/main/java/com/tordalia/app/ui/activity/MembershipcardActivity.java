/*
 * Shows the member card details for the user's default car. onCreate wires the right action-bar
 * button to open the credit details, binds the views and posts a "gjcardMode" request with the
 * user id and plate. uiSuccess matches that tag, fills the labels and only then reveals the card
 * content.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GjcardModeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 会员卡信息
 */
public class MembershipcardActivity extends BaseActivtiy {

	private TextView card_name_text, card_carnum_text, card_num_text, card_issuetime_text, card_level_text, card_points_text, card_incentives_text;
	/**
	 * Container for all card fields, made visible only after a successful reply.
	 */
	private View allcardcontent;
	private CarInfo curCarInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membershipcard);
		setTitles(R.string.membershipcard);
		setRightBtn(R.string.creditsdetails, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MembershipcardActivity.this,CardCreditDetails.class);
				// Sends the card number currently shown, which uiSuccess fills in; if tapped
				// before the reply arrives, it passes whatever text the view held before.
				intent.putExtra("cardNum", card_num_text.getText().toString().trim());
				startActivity(intent);
			}
		});
		allcardcontent = findViewById(R.id.allcardcontent);
		card_name_text = (TextView) findViewById(R.id.card_name);
		card_carnum_text = (TextView) findViewById(R.id.card_carnum);
		card_num_text = (TextView) findViewById(R.id.card_num);
		card_issuetime_text = (TextView) findViewById(R.id.card_issuetime);
		card_level_text = (TextView) findViewById(R.id.card_level);
		card_points_text = (TextView) findViewById(R.id.card_points);
		card_incentives_text = (TextView) findViewById(R.id.card_incentives);
		
		// May be null; getCardMode then sends an empty plate instead of failing.
		curCarInfo=MyApplication.getDefaultCar();
		
		getCardMode();
	}

	private void getCardMode() {
		showProgressHUD("", "gjcardMode");
		// With no default car, an empty string is sent as the plate.
		netPost("gjcardMode", PackagePostData.gjcardMode(MyApplication.getPref().userId,curCarInfo==null?"":curCarInfo.lpno), GjcardModeBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The tag must match the one used in getCardMode; other replies are ignored.
		if (msg.threadName.equals("gjcardMode")) {
			GjcardModeBean bean=(GjcardModeBean) msg.responsebean;
			card_name_text.setText(bean.detail.userName);
			card_carnum_text.setText(bean.detail.lpno);
			card_num_text.setText(bean.detail.cardNum);
			card_issuetime_text.setText(bean.detail.cardSendTime);
			card_level_text.setText(bean.detail.vipLevel);
			card_points_text.setText(bean.detail.validIntegral);
			card_incentives_text.setText(bean.detail.note);
			allcardcontent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
}
