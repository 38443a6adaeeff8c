/*
 * A title bar built entirely in code: back at the left, the title centred, and from the right edge
 * leftward a text button, an image button, refresh, online booking and the car switch, each placed
 * LEFT_OF the one to its right. The constructor adds every view and then calls reset, so only back
 * and the title show until a screen calls a set method. Each set method gives a button its text or
 * image and its listener, then makes it visible. The car button shows the default car's plate and
 * opens a dialog of the user's private cars. Picking a car stores its index under
 * "defaultPrivIndex", redraws the plate and tells the listener.
 */
package com.tordalia.client.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.widget.IActionBarCarItem;

import java.util.ArrayList;

/**
 * 各界面共用的标题栏：左边返回，中间标题，右边依次是文字按钮、图片按钮、刷新、在线预约和车辆切换。
 * 除返回和标题外都默认隐藏，界面用到时才显示。
 */
public class ChatActionBar extends RelativeLayout {
	private final Button leftBtn;
	private final TextView title;
	private final Button rightBtn;
	private final ImageButton imgRightBtn;
	private final Button refreshBtn;
	private final Button onlineBookingBtn;
	private final TextView carBtn;
	/**
	 * Set by showCar and read when a car is picked in the dialog; it may be null.
	 */
	private IActionBarCarItem carListener;

	public ChatActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.actionbar_bg);

		leftBtn = newButton(R.string.actionbar_back);
		leftBtn.setId(R.id.actionbar_left);
		// MATCH_PARENT height makes each button's tap area as tall as the bar itself.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftBtn, lp);

		title = new TextView(context);
		title.setId(R.id.actionbar_title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(title, lp);

		// Passing 0 leaves the button without text until setRightBtn gives it some.
		rightBtn = newButton(0);
		rightBtn.setId(R.id.actionbar_right);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightBtn, lp);

		imgRightBtn = new ImageButton(context);
		imgRightBtn.setId(R.id.actionbar_img_right);
		imgRightBtn.setBackgroundColor(Color.TRANSPARENT);
		// Ids are set before each leftOf call, because the LEFT_OF rule refers to the anchor by
		// its id.
		addView(imgRightBtn, leftOf(rightBtn));

		refreshBtn = newButton(R.string.actionbar_refresh);
		refreshBtn.setId(R.id.actionbar_refresh);
		addView(refreshBtn, leftOf(imgRightBtn));

		onlineBookingBtn = newButton(0);
		onlineBookingBtn.setId(R.id.actionbar_onlinebooking);
		addView(onlineBookingBtn, leftOf(refreshBtn));

		carBtn = newButton(0);
		carBtn.setId(R.id.actionbar_car);
		carBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCar();
			}
		});
		addView(carBtn, leftOf(onlineBookingBtn));

		// The default back action finishes the host, so the bar's context must be an Activity;
		// setLeftOnclickListener replaces this action.
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		// Hides every right-side view so that each screen shows only what it sets.
		reset();
	}

	/**
	 * A textRes of 0 is skipped, because setText(0) would look up resource id 0 and throw
	 * Resources.NotFoundException.
	 */
	private Button newButton(int textRes) {
		Button b = new Button(getContext());
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setTextColor(Color.WHITE);
		b.setGravity(Gravity.CENTER);
		if (textRes != 0) {
			b.setText(textRes);
		}
		return b;
	}

	private LayoutParams leftOf(View anchor) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Because of alignWithParent, a button whose anchor is GONE sits at the right edge; a lone
		// refresh button, for example, ends up at the far right.
		lp.addRule(LEFT_OF, anchor.getId());
		// a hidden anchor leaves the button at the right edge
		lp.alignWithParent = true;
		return lp;
	}

	/**
	 * 隐藏右边所有按钮和车辆切换，标题和返回键不变。
	 */
	public void reset() {
		rightBtn.setVisibility(View.GONE);
		imgRightBtn.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.GONE);
		onlineBookingBtn.setVisibility(View.GONE);
		hideCar();
	}

	public View getLeftBtn() {
		return leftBtn;
	}

	/**
	 * Returns the same back button as getLeftBtn.
	 */
	public View getLeftView() {
		return leftBtn;
	}

	public View getRightBtn() {
		return rightBtn;
	}

	public void setTitles(int resId) {
		title.setText(resId);
	}

	public void setTitles(String text) {
		title.setText(text);
	}

	/**
	 * 换掉返回键的动作（默认关闭界面）。
	 */
	public void setLeftOnclickListener(OnClickListener l) {
		leftBtn.setOnClickListener(l);
	}

	public void setRightBtn(int resId, OnClickListener l) {
		// Resolves the string resource and hands it to the String overload, which also makes the
		// button visible.
		setRightBtn(getContext().getString(resId), l);
	}

	public void setRightBtn(String text, OnClickListener l) {
		rightBtn.setText(text);
		rightBtn.setOnClickListener(l);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setImgRightOnclickListener(int drawableRes, OnClickListener l) {
		imgRightBtn.setImageResource(drawableRes);
		imgRightBtn.setOnClickListener(l);
		imgRightBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBtn(OnClickListener l) {
		refreshBtn.setOnClickListener(l);
		refreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRightOnlineBookingbtn(int resId, OnClickListener l) {
		onlineBookingBtn.setText(resId);
		onlineBookingBtn.setOnClickListener(l);
		onlineBookingBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示默认车辆的车牌，点它可以在用户的私家车里换一辆；l 可为 null。没有车时不显示。
	 */
	public void showCar(IActionBarCarItem l) {
		// Stored before the car check, so even a hidden car button replaces any earlier listener.
		carListener = l;
		CarInfo car = MyApplication.getDefaultCar();
		if (car == null) {
			hideCar();
			return;
		}
		// The trailing arrow marks the plate as a drop-down.
		carBtn.setText(car.getLpnoName() + " ▼");
		carBtn.setVisibility(View.VISIBLE);
	}

	public void hideCar() {
		carBtn.setVisibility(View.GONE);
	}

	private void chooseCar() {
		// The list is read when the button is clicked, and names[i] is built from cars.get(i), so
		// the dialog's which indexes both arrays alike.
		final ArrayList<CarInfo> cars = MyApplication.getPref().privateCars;
		String[] names = new String[cars.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cars.get(i).getLpnoName();
		}
		new AlertDialog.Builder(getContext()).setTitle(R.string.actionbar_choose_car)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes at once, so the showCar call on the next line already sees
						// the new index; AccountTest shows this index choosing the default car.
						UserPrefenrence.getSharedPreferences(getContext()).edit().putInt("defaultPrivIndex", which).commit();
						showCar(carListener);
						if (carListener != null) {
							// Hands on the car from the list captured when the dialog opened, not
							// a fresh lookup.
							carListener.actionCarItem(cars.get(which));
						}
					}
				}).show();
	}
}
