/*
 * Steps through a sprite sheet of 4 columns and 2 rows one cell at a time. update adds each frame
 * delta to startTime and moves on once it passes the 60 ms duration, column first, then row,
 * wrapping back to the first cell.
 */
package com.gallevio.zombiebuster;

import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

/**
 * Loading animation that cycles through 8 cells, 4 columns by 2 rows.
 */
class ProgressAnimation extends Sprite {
    public ProgressAnimation(Texture texture) {
        super(texture);

        setStartTime(0);
        setDuration(60);
        setEnabled(true);
        setTouchable(true);
        setRows(2);
        setColumns(4);
        reset();
    }

    public void reset() {
        setStartTime(0);
        setTouchable(true);
        setEnabled(true);
        setRow(0);
        setColumn(0);
    }

    /**
     * With 20 ms frames startTime reaches 80 before passing 60, so each cell stays four frames and
     * a full cycle takes 32 frames.
     */
    @Override
    public void update(long frameDelta) {
        super.update(frameDelta);

        startTime += frameDelta;

        if (startTime > duration) {
            currentColumn++;

            if (currentColumn >= columns) {
                currentColumn = 0;
                currentRow++;

                if (currentRow >= rows) {
                    currentColumn = 0;
                    currentRow = 0;
                }
            }

            startTime = 0;
        }
    }
}
