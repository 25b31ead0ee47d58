package com.gallevio.zombiebuster;

import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

/**
 * Loading animation that cycles through 8 cells, 4 rows by 2 columns.
 */
class ProgressAnimation extends Sprite {
    public ProgressAnimation(Texture texture) {
        super(texture);

        setStartTime(0);
        setDuration(60);
        setEnabled(true);
        setTouchable(true);
        setColumns(2);
        setRows(4);
        reset();
    }

    public void reset() {
        setStartTime(0);
        setTouchable(true);
        setEnabled(true);
        setColumn(0);
        setRow(0);
    }

    @Override
    public void update(long frameDelta) {
        super.update(frameDelta);

        startTime += frameDelta;

        // A step comes only once the timer exceeds 60 ms. With 20 ms frames that is every fourth
        // frame, or 80 ms.
        if (startTime > duration) {
            currentRow++;

            if (currentRow >= rows) {
                currentRow = 0;
                currentColumn++;

                if (currentColumn >= columns) {
                    currentRow = 0;
                    currentColumn = 0;
                }
            }

            startTime = 0;
        }
    }
}
