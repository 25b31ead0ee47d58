/*
 * A Sprite with a label, a click listener and an optional parent, whose position it is drawn and
 * hit-tested relative to. A hidden or disabled parent makes this widget report the same, so hiding
 * a parent hides its whole subtree. pressAt and releaseAt pass the widget and its label to the
 * listener only when it is visible, a listener is set and the touch hits.
 */
package com.gallevio.scene;

import javax.microedition.khronos.opengles.GL10;

public class Widget extends Sprite {

	protected final ClickListener listener;
	protected Widget parent;
	protected boolean visible;
	protected String label;

	// == Constructors =======================================================

	public Widget(final Texture batch, final String label, final ClickListener listener,
			final Widget parent) {
		super(batch);

		setLabel(label);

		this.listener = listener;
		this.parent = parent;
		visible = true;
	}

	public void show() {
		setVisible(true);
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	@Override
	public void draw(final GL10 gl) {
		if (isEnabled()) {

			// Only the immediate parent's x and y are added; a grandparent's position is not
			// included.
			float xParent = x, yParent = y;

			if (parent != null) {
				xParent = x + parent.getX();
				yParent = y + parent.getY();
			}

			batch.drawRegion(gl, Point2F.at(xParent, yParent),
					Rect2F.create(getFrameWidth() * currentColumn, getFrameHeight() * currentRow, getFrameWidth(),
							getFrameHeight()));

		}

	}

	public void setVisible(final boolean visible) {
		this.visible = visible;

	}

	public boolean pressAt(final Point2F touch) {
		boolean result = false;
		if (isVisible()) {

			if ((parent == null) || (parent.isVisible())) {

				if (listener != null) {
					if (isHit(touch)) {
						listener.onPress(this, label);
						result = true;
					}
				}
			}
		}

		return (result);
	}

	public boolean releaseAt(final Point2F touch) {
		boolean result = false;

		if (isVisible()) {
			if ((parent == null) || parent.isVisible()) {
				if (listener != null) {
					if (isHit(touch)) {
						listener.onRelease(this, label);
						result = true;
					}
				}
			}
		}
		return (result);
	}

	public boolean isPressable(final Point2F touch) {
		boolean result = false;
		if (isVisible()) {
			if ((parent == null) || parent.isVisible()) {
				if (listener != null) {
					if (isHit(touch)) {
						result = true;
					}
				}
			}
		}
		return (result);
	}

	public boolean isVisible() {
		// Returns visible when there is no parent or the parent is visible, and false otherwise,
		// because the last branch runs only when parent.isVisible() is false.
		if (parent == null) {
			return (visible);
		} else if (parent.isVisible()) {
			return (visible);
		} else {
			return (parent.isVisible());
		}
	}

	@Override
	public boolean isEnabled() {

		// Same rule as isVisible: false whenever the parent reports itself disabled.
		if (parent == null) {
			return (enabled);
		} else if (parent.isEnabled()) {
			return (enabled);
		} else {
			return (parent.isEnabled());
		}
	}

	@Override
	public boolean isHit(final Point2F touch) {

		boolean result = false;
		if (parent == null) {
			result = super.isHit(touch);
		} else {
			if (isEnabled()) {
				if (Rect2F.contains(
						Rect2F.create(parent.getX() + x, parent.getY() + y, getFrameWidth(), getFrameHeight()), touch)) {
					result = true;
				}
			}
		}

		return (result);
	}

	public String getLabel() {
		return (label);
	}

}
