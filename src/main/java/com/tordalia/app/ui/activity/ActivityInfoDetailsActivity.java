/*
 * Shows one news or marketing item whose newsId and menuId arrive as intent extras. onCreate hides
 * both the content and the failure panels and requests the item as "cmsInfo4zt"; a reply builds
 * the title, store name, date and a body of text and image blocks. For menuId "2" the action bar's
 * right button shows the joining state, and an item not yet joined can be joined with an
 * "addVehicleBusinessHis" request. Every callback tells the two requests apart by msg.threadName:
 * a failed join only shows a toast, while a failed load shows the failure panel with a retry
 * button.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityInfoDetailsActivity extends BaseActivtiy {
	private String newsId;
	private String mutualID;
	private String msgId;
	private TextView titleTv;
	private TextView authorTv;
	private TextView dateTv;
	private LinearLayout msgcontent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LinearLayout loadingFailLinearLayout;
	LinearLayout mainContentLinearLayout;
	Bundle data;
	/**
	 * Join state from the server: "1", "2" and "3" map to fixed labels in setMyRightBtn, and any
	 * other value, null included, offers the join button.
	 */
	String mutualState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activityinfo_details);
		mActionBar.hideCar();

		data = getIntent().getExtras();
		// Only "1" gets the brand news title; any other menuId, including a missing one, gets the
		// marketing title. The extras bundle itself must be present.
		if ("1".equals(data.getString("menuId"))) {
			setTitles(R.string.brandsnewsdetail_title);
		} else {
			setTitles(R.string.marketingdetail_title);
		}

		titleTv = (TextView) findViewById(R.id.marketing_detail_title);
		authorTv = (TextView) findViewById(R.id.marketing_detail_author);
		dateTv = (TextView) findViewById(R.id.marketing_detail_date);
		msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);

		loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
		mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);
		if (msgcontent != null) {
			msgcontent.removeAllViews();
		}
		// Both panels stay hidden until a reply decides which one to show.
		loadingFailLinearLayout.setVisibility(View.INVISIBLE);
		mainContentLinearLayout.setVisibility(View.INVISIBLE);
		newsId = data.getString("newsId");
		getMarketingDetail();
	}

	public void getMarketingDetail() {
		showProgressHUD("", "cmsInfo4zt");
		String storeId = "";
		// Without a default car the store id is sent as an empty string; getParticipateActivities
		// uses the same rule.
		if (MyApplication.getDefaultCar() != null) {
			storeId = MyApplication.getDefaultCar().objId;
		}
		String params = PackagePostData.getCmsInfo4zt(newsId, storeId);
		netPost("cmsInfo4zt", params, ActivityInfoBean.class);
	}

	public void getParticipateActivities() {
		String storeId = "";
		if (MyApplication.getDefaultCar() != null) {
			storeId = MyApplication.getDefaultCar().objId;
		}
		showProgressHUD("", "addVehicleBusinessHis");
		String params = PackagePostData.getParticipateActivities(newsId, MyApplication.getPref().userId, storeId);
		netPost("addVehicleBusinessHis", params, ActivityInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			// Setting the state to "1" makes any later setMyRightBtn call show the joined label as
			// well.
			mutualState = "1";
			mActionBar.setRightBtn("已经参加", null);
			Toast.makeText(ActivityInfoDetailsActivity.this, "参加活动成功", Toast.LENGTH_SHORT).show();
		} else {
			showCmsInfo4zt(activityInfoBean);
		}
	}

	private void setMyRightBtn() {
		// Only marketing items touch the right button; for other menus it is left unchanged.
		if ("2".equals(data.getString("menuId"))) {// 优惠活动
			if ("1".equals(mutualState)) {
				mActionBar.setRightBtn("已经参加", null);
			} else if ("2".equals(mutualState)) {
				mActionBar.setRightBtn("确认参加", null);
			} else if ("3".equals(mutualState)) {
				mActionBar.setRightBtn("取消预约", null);
			} else {
				mActionBar.setRightBtn("参加活动", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getParticipateActivities();
					}
				});
			}
		}
	}

	public void showCmsInfo4zt(ActivityInfoBean activityInfoBean) {
		mainContentLinearLayout.setVisibility(View.VISIBLE);
		Calendar displayTime = Calendar.getInstance();
		// publishTime must match yyyy-MM-dd HH:mm and is shown as MM-dd HH:mm, without the year.
		// If parsing throws, the catch skips the date and the whole body, while the title, store
		// name and right button are already set.
		SimpleDateFormat afterDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat adapterDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		try {
			String title = activityInfoBean.detail.title;
			String publishTime = activityInfoBean.detail.publishTime;
			mutualState = activityInfoBean.detail.mutualState;
			
			setMyRightBtn();
			
			String storeName = activityInfoBean.detail.storeName;
			ArrayList<ActivityInfoBean.NewsContent> contentList = activityInfoBean.detail.newsContent;
			titleTv.setText(title);
			authorTv.setText(storeName);
			displayTime.setTime(afterDateFormat.parse(publishTime));
			dateTv.setText(adapterDateFormat.format(displayTime.getTime()));

			msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);
			msgcontent.removeAllViews();

			// "txt" and "img" are handled by separate checks, and blocks of any other type add
			// nothing.
			for (ActivityInfoBean.NewsContent newsContent : contentList) {
				String contentType = newsContent.contentType;
				String contentString = newsContent.contentString;
				if ("txt".equals(contentType)) {
					TextView textView = new TextView(this);
					// Three tabs indent the paragraph's first line, and Linkify turns web
					// addresses, emails, phone numbers and map addresses in it into links.
					textView.setText("\t\t\t" + contentString);
					textView.setTextColor(Color.parseColor("#373737"));
					textView.setLineSpacing(3.4f, 1.0f);
					Linkify.addLinks(textView, Linkify.ALL);
					// getTextSize is in pixels, so setting the size back in px adds exactly 6 px:
					// a default of 21 px becomes 27 px.
					int size = (int) textView.getTextSize() + 6;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					msgcontent.addView(textView, lp1);
				}
				if ("img".equals(contentType)) {
					int imgWidth;
					int imgHeight;
					final ImageView imageView = new ImageView(this);
					// The sizes arrive as strings; a zero in either one drops the image, which
					// also keeps the height calculation from dividing by zero.
					imgWidth = Integer.parseInt(newsContent.imgWidth);
					imgHeight = Integer.parseInt(newsContent.imgHeight);
					if (imgWidth != 0 && imgHeight != 0) {
						Drawable dr = getResources().getDrawable(R.drawable.widget_carpic_border);
						imageView.setBackgroundDrawable(dr);

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Example: a view 1000 px wide and a 600×400 image give a height of
						// 1000*400/600 = 666. Multiplying first avoids losing precision to integer
						// division.
						int width = dm.widthPixels - AndroidUtils.dip2px(ActivityInfoDetailsActivity.this, 28f);
						// keep the image's aspect ratio at the view's width
						int height = width * imgHeight / imgWidth;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
						lp.gravity = Gravity.CENTER_HORIZONTAL;

						imageView.setLayoutParams(lp);
						// FIT_XY stretches the bitmap to a box already at its aspect ratio, and
						// the 6 px padding leaves the border drawable visible around it.
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setPadding(6, 6, 6, 6);
						imageLoader.displayImage(contentString, imageView, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// Each known failure type gets its own toast text, and the image
								// is replaced by the platform delete icon.
								String message = null;
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "读取图片失败!";
									break;
								case OUT_OF_MEMORY:
									message = "内存溢出!";
									break;
								case UNKNOWN:
									message = "未知错误!";
									break;
								default:
									break;
								}
								Toast.makeText(ActivityInfoDetailsActivity.this, message, Toast.LENGTH_SHORT).show();

								imageView.setImageResource(android.R.drawable.ic_delete);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
						});

						// Added with the layout params set above, so the image is centred
						// horizontally.
						msgcontent.addView(imageView);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed join only reports the server's note, and the loaded content stays on screen.
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(ActivityInfoDetailsActivity.this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else {
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
			// setOnClickListener replaces any earlier listener, so repeated failures never stack
			// retries; a retry hides the panel and asks for the item again.
			reButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					getMarketingDetail();
				}
			});
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Same split as uiError, but with the transport error text instead of the server's note.
		if ("addVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(ActivityInfoDetailsActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
		} else {
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
			reButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					getMarketingDetail();
				}
			});
		}
	}
}
