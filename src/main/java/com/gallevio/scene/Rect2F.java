/*
 * An axis-aligned rectangle held as a left/top Point2F and a Size2F, with static helpers that read
 * its edges and test whether a point lies inside.
 */
package com.gallevio.scene;

public class Rect2F {

	// == Attributes =========================================================
	public Point2F position;
	public Size2F size;

	// == Constructors =======================================================

	private Rect2F() {
		this(0f, 0f, 0f, 0f);
	}

	private Rect2F(final float x, final float y, final float width, final float height) {
		this.position = Point2F.offset(x, y);
		this.size = Size2F.of(width, height);
	}

	// == Public Methods =====================================================

	public static float getRight(final Rect2F rect) {
		return (rect.position.x + rect.size.width);
	}

	public static Rect2F create(final float x, final float y, final float width, final float height) {
		return (new Rect2F(x, y, width, height));
	}

	public static boolean contains(final Rect2F rect, final Point2F point) {
		// Left and top edges are inclusive, right and bottom exclusive. The rect (0,0,10,10)
		// contains (0,0) but not (10,5), so two rects sharing an edge never both claim a point.
		return ((point.x >= getLeft(rect)) && (point.y >= getTop(rect)) && (point.x < getRight(rect)) && (point.y < getBottom(rect)));

	}

	public static float getBottom(final Rect2F rect) {
		return (rect.position.y + rect.size.height);
	}

	public static float getLeft(final Rect2F rect) {

		return (rect.position.x);
	}

	public static float getTop(final Rect2F rect) {
		return (rect.position.y);

	}	
	
	@Override
	public String toString() {
		return ("((" + position.x + ", " + position.y + "),(" + size.width + ", " + size.height + "))");

	}

}
