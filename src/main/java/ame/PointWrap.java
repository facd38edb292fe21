/*
 * Holds two ints and a Point; clone gives the copy its own Point.
 */
package ame;

import java.awt.Point;

public class PointWrap implements Cloneable {
	public int a;
	public int b;
	public Point c = new Point();

	@Override
	public Object clone() throws CloneNotSupportedException {
		PointWrap out = (PointWrap) super.clone();
		out.c = (Point) c.clone();
		return out;
	}
}
