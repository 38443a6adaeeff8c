package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * Implemented by the screen that holds the second-hand car its fragments show.
 */
public interface SecondHandCarData {
	SecondHandCarBean getSecondHandCarData();
}
