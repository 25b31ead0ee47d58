/*
 * Game-over dialog driven by update and draw. startCounting sets the target, and each update
 * raises displayedScore by one until it reaches that target. The update that reaches it settles
 * the best score, the new-record flag, the medal's visibility and which child buttons are enabled.
 * Draw places the score texts, the badge and the medal relative to the dialog's position. The
 * touch overrides let the medal take presses and releases before the children do.
 */
package com.gallevio.zombiebuster;

import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.BitmapFont;
import com.gallevio.scene.ClickListener;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

/**
 * Game-over dialog: counts the score up, then shows the best score, the new-best badge, the medal
 * and enables its buttons. The medal answers touches with the label "medal".
 */
class ResultScreen extends AnimatedGroup {
	public BitmapFont font;
	public Sprite medal;
	public Texture newRecordBadge;
	/**
	 * Counted up from whatever value it holds when counting starts; update never lowers it.
	 */
	public int displayedScore;
	public int bestScore;
	public boolean adsEnabled;
	/**
	 * Set when the score earned a medal, which is then shown at the end of the count.
	 */
	public boolean autoAdvance;
	private int finalScore;
	private boolean counting;
	private boolean newRecord;

	public ResultScreen(Texture texture, String label, ClickListener l, Widget parent) {
		super(texture, label, l, parent);
	}

	public void startCounting(int score) {
		// A score at or below displayedScore ends the count on the very next update, without
		// counting.
		finalScore = score;
		counting = true;
	}

	/**
	 * Counts one point per update. The count ends on the update that reaches the score.
	 */
	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		if(counting) {
			if(displayedScore < finalScore)
				displayedScore++;
			// For example, with displayedScore 0 and a score of 3, the third update reaches 3 and
			// finishes the count.
			if(displayedScore >= finalScore) {
				counting = false;
				// A score equal to the best is not a new record and leaves the badge hidden.
				if(finalScore > bestScore) {
					newRecord = true;
					bestScore = finalScore;
				}
				medal.setEnabled(autoAdvance);
				// Without ads there is nothing to remove, so noads stays off.
				for(int i = 0; i < children.size(); i++) {
					Widget bt = (Widget) children.elementAt(i);
					// Only the child labelled noads, compared ignoring case, depends on
					// adsEnabled; every other child is enabled here.
					bt.setEnabled(adsEnabled || !bt.getLabel().equalsIgnoreCase("noads"));
				}
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		if(isEnabled()) {
			super.draw(gl);
			// The score rows sit above the three button rows, which start at 260.
			float right = x + getWidth() - 40f * GameUtils.scaleX;
			font.drawRightAligned(gl, String.valueOf(displayedScore), right, y + 100f * GameUtils.scaleY);
			font.drawRightAligned(gl, String.valueOf(bestScore), right, y + 170f * GameUtils.scaleY);
			if(newRecord)
				newRecordBadge.draw(gl, Point2F.at(right - newRecordBadge.getWidth(), y + 210f * GameUtils.scaleY));
			// The medal follows the dialog, so its hit box is where it was last drawn.
			medal.setPosition(x + 40f * GameUtils.scaleX, y + 110f * GameUtils.scaleY);
			medal.draw(gl);
		}
	}

	@Override
	public boolean pressAt(Point2F touch) {
		// The medal is checked before the children, so a medal that overlaps a button takes the
		// press.
		if(isVisible() && listener != null && medal.isHit(touch)) {
			listener.onPress(this, "medal");
			return true;
		}
		return super.pressAt(touch);
	}

	@Override
	public boolean releaseAt(Point2F touch) {
		// The release is matched on its own, whether or not the press landed on the medal.
		if(isVisible() && listener != null && medal.isHit(touch)) {
			listener.onRelease(this, "medal");
			return true;
		}
		return super.releaseAt(touch);
	}
}
