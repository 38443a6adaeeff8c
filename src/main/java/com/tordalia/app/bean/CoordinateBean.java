/*
 * Holds one position as a longitude and latitude in doubles.
 */
package com.tordalia.app.bean;
public class CoordinateBean { public static class Loc { public double longitude, latitude; } }
