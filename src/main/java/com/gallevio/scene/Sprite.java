/*
 * Tracks a texture, a position and a frame grid. setRows and setColumns divide the texture's size
 * into frames, and setRow and setColumn choose the current frame. draw and isHit both use a
 * frame-sized rectangle at x and y, so the drawn area and the touchable area match.
 */
package com.gallevio.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sheet of columns x rows frames taken from one texture. currentColumn and currentRow pick the
 * frame that is drawn.
 */
public class Sprite {

	protected Texture batch = null;
	protected int tag = 0;
	protected boolean enabled = true;
	protected boolean touchable = true;
	protected int rows = 1;
	protected int columns = 1;
	protected int currentRow = 0;
	protected int currentColumn = 0;
	protected float frameHeight = 1.0f;
	/**
	 * Frame size starts at 1 by 1 and becomes the full texture size once attachBatch runs.
	 */
	protected float frameWidth = 1.0f;
	protected float x = 0.0f;
	protected float y = 0.0f;
	protected float rotation = 0.0f;
	protected float depth = 0.0f;
	protected long startTime = 0;
	protected long duration = 15;
	protected boolean dirty = false;
	protected int layer = 0;

	// == Constructors =======================================================

	public Sprite() {
		// Leaves batch null. setRows, setColumns and draw all read batch, so attachBatch, which
		// also sets the frame size, or setBatch must come first.
		layer = 0;
	}

	public Sprite(final Texture batch) {
		attachBatch(batch);
	}

	// == Public Methods =====================================================

	public void update(final long currentTime) {

	}

	public void setLayer(final int layer) {
		this.layer = layer;
	}

	/**
	 * Unlike attachBatch, swaps the texture without recomputing frameWidth or frameHeight.
	 */
	public void setBatch(final Texture batch) {
		this.batch = batch;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public void setDepth(final float depth) {
		this.depth = depth;
	}

	public void setRotationAndDepth(final float rotation, final float depth) {
		setRotation(rotation);
		setDepth(depth);
	}

	/**
	 * Returns false when rows is below 1 or the frame would be lower than 1. On success the
	 * row resets to 0. Example: 128 / 4 gives frames of 32.
	 */
	public boolean setRows(final int rows) {
		boolean result = false;

		if (rows >= 1) {
			float theFrameHeight = batch.getHeight() / rows;
			if (!(theFrameHeight < 1)) {
				this.rows = rows;
				this.currentRow = 0;
				this.frameHeight = theFrameHeight;
				result = true;
			}
		}
		return (result);
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;

	}

	public void attachBatch(final Texture batch) {
		this.batch = batch;
		// Resets the frame to the whole texture but keeps rows, columns and the current row and
		// column. A grid set up earlier therefore needs setRows and setColumns again.
		this.frameHeight = this.batch.getHeight();
		this.frameWidth = this.batch.getWidth();
	}

	public void setTouchable(final boolean touchable) {
		this.touchable = touchable;
	}

	public void setX(final float x) {
		this.x = x;
	}

	/**
	 * Mirrors setRows along the width. Columns below 1, or frames narrower than 1, return false
	 * and change nothing; success resets currentColumn to 0.
	 */
	public boolean setColumns(final int columns) {
		boolean result = false;

		if (columns >= 1) {
			float theFrameWidth = batch.getWidth() / columns;
			if (!(theFrameWidth < 1)) {
				this.columns = columns;
				this.currentColumn = 0;
				this.frameWidth = theFrameWidth;
				result = true;
			}
		}

		return (result);
	}

	public void setDuration(final long duration) {
		this.duration = duration;

	}

	public void setY(final float y) {
		this.y = y;
	}

	public boolean setRow(final int row) {
		boolean result = false;

		// Returns true only when the row actually changes. An out-of-range row or the current row
		// returns false, unlike setColumn.
		if (row < rows) {
			if (row >= 0) {
				if (row != currentRow) {
					currentRow = row;
					result = true;
				}
			}
		}
		return (result);
	}

	/**
	 * Unlike isHit, ignores whether the sprite is enabled.
	 */
	public boolean contains(final Point2F touch) {
		return (Rect2F.contains(Rect2F.create(x, y, getFrameWidth(), getFrameHeight()), touch));
	}

	public void setRotation(final float rotation) {
		this.rotation = rotation;
	}

	public boolean isEnabled() {
		return (enabled);
	}

	public boolean isHit(final Point2F touch) {

		boolean result = false;

		// isEnabled may be Widget's override, which also checks the parent chain; Widget also
		// overrides isHit to add its parent's offset.
		if (isEnabled()) {
			if (Rect2F.contains(Rect2F.create(x, y, getFrameWidth(), getFrameHeight()), touch)) {
				result = true;
			}
		}
		return (result);
	}

	public float getX() {
		return (x);
	}

	public float getY() {
		return (y);
	}

	public int getLayer() {
		return (layer);
	}

	public float getFrameWidth() {
		return (frameWidth);
	}

	public float getFrameHeight() {
		return (frameHeight);
	}

	/**
	 * The on-screen size of one frame, as draw and isHit use it.
	 */
	public float getWidth() {
		return (getFrameWidth());
	}

	public float getHeight() {
		return (getFrameHeight());
	}

	public int getRows() {
		return (rows);
	}

	public int getColumns() {
		return (columns);
	}

	public int getRow() {
		return (currentRow);
	}

	/**
	 * Out-of-range columns leave currentColumn unchanged. The result is false only when aColumn is
	 * already the current column.
	 */
	public boolean setColumn(final int aColumn) {
		boolean result = true;

		if (aColumn < columns) {
			if (aColumn >= 0) {
				if (aColumn != currentColumn) {
					currentColumn = aColumn;
				} else {
					result = false;
				}
			}
		}

		return (result);
	}

	public int getColumn() {
		return (currentColumn);
	}

	public boolean isTouchable() {
		return (touchable);
	}

	public long getDuration() {
		return (duration);
	}
	
	public void setPosition(float x, float y) {
		setX(x);
		setY(y);
	}

	/**
	 * Example: column 1, row 2 with frameWidth 16 and frameHeight 32 gives the source region (16,
	 * 64, 16, 32).
	 */
	public void draw(final GL10 gl) {

		// Skipped entirely when disabled. The position is x and y with no parent offset;
		// Widget.draw adds that offset.
		if (isEnabled()) {
			batch.drawRegion(gl, Point2F.at(x, y),
					Rect2F.create(getFrameWidth() * currentColumn, getFrameHeight() * currentRow, getFrameWidth(),
							getFrameHeight()));

		}

	}

}
