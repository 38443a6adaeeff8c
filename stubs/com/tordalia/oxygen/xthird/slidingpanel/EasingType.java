/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): the easing kinds of
 * its sliding panel's interpolators.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
