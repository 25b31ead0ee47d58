/*
 * Groups child widgets under one widget frame and can slide itself in a straight line to a target
 * point. moveTo records the start, end and duration and sets animState to 0. Each update then adds
 * its delta to elapsed and interpolates x and y until the duration is reached. After that it snaps
 * to the end and sets animState back to -1. draw paints the group's frame and then each child.
 * pressAt and releaseAt ask the children first and fall back to the group's own hit test.
 */
package com.gallevio.scene;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class AnimatedGroup extends Widget {

	protected int animState;
	protected long elapsed, animationDuration;
	protected Point2F startPoint, endPoint;
	protected AnimationListener animationListener;
	protected String animationTag;

	protected Vector children = new Vector();

	protected boolean interactive = true;
	protected int priority;

	public AnimatedGroup(final Texture batch, final String label, final ClickListener listener,
			final Widget parent) {
		super(batch, label, listener, parent);

		// Runs after the field initializers, so children already exists. It also moves animState
		// from its default 0, which is the moving state, to -1 (idle). Without this, update would
		// treat the new group as moving before any endPoint is set.
		show();

	}

	// == Public Instance Methods ============================================

	@Override
	public void show() {
		super.show();

		animState = -1;
		elapsed = 0;
	}

	/**
	 * elapsedTime is a delta added to the running total. Example: start (0,0), end (100,50),
	 * animationDuration 200 and elapsed 50 give 25%, so the position is (25, 12.5).
	 */
	@Override
	public void update(final long elapsedTime) {

		super.update(elapsedTime);

		if (isEnabled()) {

			float percentDone;
			float deltaX, deltaY;

			if (animState == 0) {
				elapsed += elapsedTime;
				if (elapsed < animationDuration) {
					Point2F direction = Point2F.at(0, 0);
					direction.x = endPoint.x - startPoint.x;
					direction.y = endPoint.y - startPoint.y;
					percentDone = ((float) elapsed) / ((float) animationDuration);
					deltaX = direction.x * percentDone;
					deltaY = direction.y * percentDone;
					x = startPoint.x + deltaX;
					y = startPoint.y + deltaY;
				} else {
					// Once elapsed reaches animationDuration the group lands exactly on endPoint,
					// so a duration of 0 finishes on the first update.
					x = endPoint.x;
					y = endPoint.y;
					elapsed = 0;
					animState = -1;
					// The listener is told only when both it and the tag are non-null, so a move
					// started with a null tag finishes silently.
					if (animationListener != null) {
						if (animationTag != null) {
							animationListener.onAnimationFinished(this, animationTag);
						}
					}
				}
			}
		}

	}

	public void moveTo(final Point2F destination, final long duration, final AnimationListener listener,
			final String tag) {

		// A moveTo call made while a move is running is ignored, so the first target stays in
		// force until it is reached.
		if (animState != 0) {
			// The start is the current local x and y, without the parent offset that draw adds.
			startPoint = Point2F.at(x, y);
			endPoint = destination;
			animationListener = listener;
			elapsed = 0;
			animationDuration = duration;
			animationTag = tag;
			animState = 0;
		}

	}

	public void addChild(final Widget child) {
		children.addElement(child);
	}

	@Override
	public void draw(final GL10 gl) {
		
		if (isEnabled()) {
			float xParent = x, yParent = y;

			if (parent != null) {
				xParent = x + parent.getX();
				yParent = y + parent.getY();
			}

			batch.drawRegion(gl, Point2F.at(xParent, yParent), Rect2F.create(getFrameWidth() * currentColumn,
					getFrameHeight() * currentRow, getFrameWidth(), getFrameHeight()));

			Enumeration e = children.elements();
			Widget nextChild;

			// Children are drawn after the group's own frame, in the order addChild added them.
			while (e.hasMoreElements()) {
				nextChild = (Widget) e.nextElement();
				nextChild.draw(gl);
			}
		}

	}

	@Override
	public boolean isPressable(final Point2F touch) {
		boolean result = false;

		Enumeration e = children.elements();
		Widget nextChild;
		while (e.hasMoreElements()) {
			nextChild = (Widget) e.nextElement();
			if (nextChild.isPressable(touch)) {
				result = true;
				break;
			}
		}
		// Falls back to Widget.isPressable, which makes the same checks without firing onPress.
		if (!result) {
			result = super.isPressable(touch);
		}
		return (result);
	}

	@Override
	public void setVisible(final boolean visible) {
		// Writes the field directly and then pushes the same value into every child, so show() on
		// the group also shows all its children.
		this.visible = visible;

		Enumeration e = children.elements();
		Widget nextChild;
		while (e.hasMoreElements()) {
			nextChild = (Widget) e.nextElement();
			nextChild.setVisible(visible);
		}

	}

	@Override
	public boolean pressAt(final Point2F touch) {
		boolean result = false;

		if (isVisible()) {
			if ((parent == null) || (parent.isVisible())) {

				Enumeration e = children.elements();
				Widget nextChild;

				while (e.hasMoreElements()) {
					nextChild = (Widget) e.nextElement();
					// The first child that handles the press ends the search, so later children
					// and the group's own listener are not told.
					if (nextChild.pressAt(touch)) {
						result = true;
						break;
					}
				}
				if (!result) {
					if (listener != null) {
						if (isHit(touch)) {
							listener.onPress(this, label);
							result = true;
						}
					}
				}
			}
		}
		return (result);
	}

	@Override
	public boolean isVisible() {
		return (visible);
	}

	public boolean isInteractive() {
		return (interactive);
	}

	public void setInteractive(final boolean interactive) {
		this.interactive = interactive;
	}

	public int getPriority() {
		return (priority);
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}

	@Override
	public boolean releaseAt(final Point2F touch) {
		boolean result = false;

		if (isVisible()) {
			if ((parent == null) || (parent.isVisible())) {

				Enumeration e = children.elements();
				Widget nextChild;

				while (e.hasMoreElements()) {
					nextChild = (Widget) e.nextElement();
					// Same order as pressAt: the group's listener fires on release only when no
					// child took the touch.
					if (nextChild.releaseAt(touch)) {
						result = true;
						break;
					}
				}
				if (!result) {
					if (listener != null) {
						if (isHit(touch)) {

							listener.onRelease(this, label);
							result = true;
						}
					}
				}
			}
		}
		return (result);
	}

	/**
	 * Returns the live Vector rather than a copy, so changes made through it change what is drawn
	 * and hit-tested.
	 */
	public Vector getChildren() {
		return (children);
	}

}
