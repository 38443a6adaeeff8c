/*
 * Integer type codes for Mark. Only CAR makes Mark load a highlighted focus bitmap.
 */
package com.tordalia.app.map;

public class MarkType {

	public static final int VENDOR =1;
	public static final int CAR = 2;
	public static final int ANIMATION = 3;
	public static final int PERSON=4;
	public static final int CAMERA=5;
	
}
