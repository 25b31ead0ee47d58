/*
 * Runs the doors as a four-step cycle in update. The cycle is a timed pause while closed,
 * row-by-row opening counted in updates, and a timed pause while wide open that raises the flag.
 * It ends by closing on a randomly chosen new style. The scene passed in plays the door sounds,
 * and the getters expose the row, the column, the step and the flag. Both durations start at 0, so
 * they are set through their setters before the cycle has any length.
 */
package com.gallevio.zombiebuster;

import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Rect2F;
import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * The doors of a level, stretched over the design area. Each column is a door style (double door,
 * folding door, wall, plain door) and each row an opening stage (closed, ajar, wide open).
 */
class WobbleSprite extends Sprite {
	private final GameScene scene;
	/**
	 * 1 waits closed, 2 opens stage by stage, 3 waits wide open and 4 closes on the next update.
	 */
	private int step;
	/**
	 * Milliseconds for each of the two pauses; a value of 0 ends a pause on its first update.
	 */
	private long pauseDuration;
	/**
	 * A stage opens on every (stepDuration + 1)th update of step 2; with 2, it opens on the third
	 * update.
	 */
	private int stepDuration;
	private int stepTimer;
	/**
	 * Raised when the wide-open pause ends and kept until restart or setFlag clears it; step 4
	 * leaves it set.
	 */
	private boolean flag;

	/**
	 * Starts closed with the first door style.
	 */
	public WobbleSprite(Texture batch, GameScene scene) {
		super(batch);
		this.scene = scene;
		this.setRows(3);
		this.setColumns(4);
		restart();
	}

	/**
	 * Closes the doors at the start of step 1 and lowers the flag. The style is kept.
	 */
	public void restart() {
		this.currentRow = 0;
		this.startTime = 0;
		this.stepTimer = 0;
		this.step = 1;
		this.flag = false;
	}

	@Override
	public void update(long elapsed) {
		super.update(elapsed);
		if(step == 1 || step == 3) {
			// Both pauses count milliseconds. The one wide open ends with the flag raised.
			startTime += elapsed;
			if(startTime >= pauseDuration) {
				startTime = 0;
				stepTimer = 0;
				if(step == 3)
					flag = true;
				step++;
			}
		} else if(step == 2) {
			// Counts updates, not time: with a step duration of 0 every update opens a stage.
			if(stepTimer >= stepDuration) {
				stepTimer = 0;
				currentRow++;
				// Row 1 (ajar) plays the opening sound and stays in step 2; row 2 (wide open)
				// moves on to the pause, so the row never passes 2.
				if(currentRow == 1)
					scene.playDoorSound(true);
				else
					step = 3;
			} else {
				stepTimer++;
			}
		} else {
			// The closing sound is the old style's, then a new style is drawn.
			currentRow = 0;
			scene.playDoorSound(false);
			// The row is already back at closed; the new column comes from GameUtils.randomBelow
			// over the columns.
			setColumn(GameUtils.randomBelow(columns));
			step = 1;
		}
	}

	@Override
	public void draw(GL10 gl) {
		if(this.isEnabled()) {
			// Stretches the current frame over the whole design area at the sprite's position,
			// ignoring the sprite's own size.
			this.batch.drawRegionAt(gl, 
				Rect2F.create(x, y, GameUtils.designWidth, GameUtils.designHeight),
				Rect2F.create((getFrameWidth() * this.currentColumn), (getFrameHeight() * this.currentRow),
					getFrameWidth(), getFrameHeight()));
		}
	}

	public void setPauseDuration(long pauseDuration) {
		this.pauseDuration = pauseDuration;
	}

	public void setStepDuration(int stepDuration) {
		this.stepDuration = stepDuration;
	}

	/**
	 * The current door style, its column.
	 */
	public int getStyle() {
		return this.currentColumn;
	}

	/**
	 * The number of stages opened: 1 ajar, 2 wide open.
	 */
	public int getCount() {
		return this.currentRow;
	}

	public boolean isAdvanced() {
		// True while ajar or wide open, including the whole wide-open pause.
		return this.currentRow > 0;
	}

	public boolean isAtStart() {
		// True through the closed pause, which includes right after restart and right after each
		// closing update.
		return this.step == 1;
	}

	public boolean isFlagged() {
		return this.flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
