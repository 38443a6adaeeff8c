/*
 * Defines the single callback that receives the CarInfo of the newly chosen car.
 */
package com.tordalia.app.ui.widget;

import com.tordalia.app.bean.CarInfo;

/**
 * 标题栏的车辆切换：用户选了另一辆车后回调。
 */
public interface IActionBarCarItem {
	void actionCarItem(CarInfo car);
}
