/*
 * A mutable float x, y pair. The constructors are private, so at and offset, which both build the
 * same new point, are the only ways to create one.
 */
package com.gallevio.scene;

public class Point2F {

	public float x;
	public float y;

	// == Constructors =======================================================

	private Point2F() {
		this(0.0f, 0.0f);
	}

	private Point2F(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	// == Public Static Methods ==============================================

	public static Point2F at(final float x, final float y) {
		return (new Point2F(x, y));
	}

	public static Point2F offset(final float x, final float y) {
		return (new Point2F(x, y));
	}

	@Override
	public String toString() {
		return ("(" + x + ", " + y + ")");
	}

}
