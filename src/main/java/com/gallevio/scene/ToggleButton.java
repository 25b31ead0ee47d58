/*
 * Keeps the drawn row in step with touch state and reports presses and releases to its listener. A
 * hit on press shows the pressed row and fires onPress, while a miss shows the released row.
 * releaseAt fires onRelease when the touch hits or a press is still pending. Dragging off the
 * button before letting go therefore still completes the click.
 */
package com.gallevio.scene;

/**
 * By default there are two frames: row 0 is released and 1 is pressed. With more than two
 * rows and stateful set, rows 2 and 3 are used instead.
 */
public class ToggleButton extends Widget {

	private boolean pressed, stateful;

	public ToggleButton(final Texture batch, final String label, final ClickListener listener,
			final Widget parent) {
		super(batch, label, listener, parent);

		// Splits the texture into the two default frames, each half its height.
		setRows(2);
		this.pressed = false;
		this.stateful = true;

	}

	// == Public Instance Methods ============================================

	@Override
	public void show() {
		super.show();

		if (getRows() > 2) {
			if (stateful) {
				setRow(2);
			} else {
				setRow(0);
			}
		} else {
			setRow(0);
		}
		pressed = false;
	}

	@Override
	public boolean pressAt(final Point2F touch) {
		boolean result = false;

		if (isVisible()) {
			if ((parent == null) || (parent.isVisible())) {
				// Without a listener nothing happens, not even a change of the row shown.
				if (listener != null) {
					if (isHit(touch)) {
						pressed = true;
						if (getRows() > 2) {
							if (stateful) {
								setRow(3);
							} else {
								setRow(1);
							}
						} else {
							setRow(1);
						}
						listener.onPress(this, label);
						result = true;
					} else {
						if (getRows() > 2) {
							if (stateful) {
								setRow(2);
							} else {
								setRow(0);
							}
						} else {
							setRow(0);
						}
					}
				}
			}
		}
		return (result);
	}

	@Override
	public boolean releaseAt(final Point2F touch) {
		boolean result = false;

		if (isVisible()) {
			if ((parent == null) || (parent.isVisible())) {
				if (listener != null) {
					if ((isHit(touch)) || (pressed)) {
						pressed = false;
						if (getRows() > 2) {
							if (stateful) {
								setRow(2);
							} else {
								setRow(0);
							}
						} else {
							setRow(0);
						}
						listener.onRelease(this, label);
						result = true;
					}
				}
			}
		}
		return (result);
	}

}
