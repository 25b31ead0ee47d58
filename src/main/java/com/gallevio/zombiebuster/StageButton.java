/*
 * Button that draws its current sprite-sheet cell, a "Stage N" caption built from stageNumber in
 * the shared font, and then its children, all offset by the parent's position. Nothing is drawn
 * while it is disabled.
 */
package com.gallevio.zombiebuster;

import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.BitmapFont;
import com.gallevio.scene.ClickListener;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Rect2F;
import com.gallevio.scene.Texture;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

class StageButton extends AnimatedGroup {
    /**
     * Must be set before the first draw, which measures and draws the caption with it.
     */
    public BitmapFont font;
    public int stageNumber;

    public StageButton(Texture texture, String caption, ClickListener l,
                       Widget parent) {
        super(texture, caption, l, parent);
    }

    @Override
    public void draw(GL10 gl) {
        if (isEnabled()) {
            float dx = x;
            float dy = y;

            if (parent != null) {
                dx += parent.getX();
                dy += parent.getY();
            }

            // Picks the cell at currentColumn and currentRow, each cell one frame in size.
            batch.drawRegion(gl, Point2F.at(dx, dy), Rect2F
                    .create(getFrameWidth() * currentColumn, getFrameHeight() * currentRow,
                            getFrameWidth(), getFrameHeight()));

            String caption = "Stage " + String.valueOf(stageNumber);
            // With frame height 100, caption width 60 and scaleX 1, xPos is dx + 60, which is
            // passed to drawCentered.
            float xPos = dx + (getFrameHeight() - font.measureWidth(caption))
                    + (20 * GameUtils.scaleX);
            // The caption sits at the button's own vertical position; the scaleY term adds zero.
            float yPos = dy + 0 * GameUtils.scaleY;

            font.drawCentered(gl, caption, xPos, yPos);

            for (int i = 0; i < children.size(); i++)
                ((Widget) children.elementAt(i)).draw(gl);

        }
    }
}
