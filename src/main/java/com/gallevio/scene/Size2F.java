/*
 * A mutable width and height pair. The constructors are private, so other classes create one only
 * through Size2F.of; toString prints it in angle brackets.
 */
package com.gallevio.scene;

public class Size2F {

	// == Attributes =========================================================
	
	public float width;
	public float height;

	// == Constructors =======================================================
	private Size2F() {
		this(0f, 0f);
	}

	private Size2F(final float width, final float height) {
		this.width = width;
		this.height = height;
	}

	public static Size2F of(final float width, final float height) {
		return (new Size2F(width, height));
	}

	// == Public Methods =====================================================

	@Override
	public String toString() {
		return ("<" + width + ", " + height + ">");
	}

}
