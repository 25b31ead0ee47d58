/*
 * Shows a background and an animated progress indicator, and after one second of drawing asks its
 * listener once for the scene it was configured with. GameRenderer reconfigures it with a listener
 * and a scene name before each change, and the request then leads to a task that builds that
 * scene.
 */
package com.gallevio.zombiebuster;

import android.view.MotionEvent;

import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Texture;

import javax.microedition.khronos.opengles.GL10;

public class LoadingScene extends Scene {
    /**
     * Null until configure is given a listener, so a freshly built scene requests nothing.
     */
    private SceneListener listener;
    private String sceneName;
    /**
     * Set once the request is sent, so the one-second check fires only once per configure.
     */
    private boolean completed;
    private Texture background;
    private Texture progressImage;
    private ProgressAnimation progressBar;
    /**
     * Milliseconds drawn since configure, reset each time it reaches 1000.
     */
    private long elapsed;

    public LoadingScene(GameRenderer game) {
        super(game);

        // With no listener yet, seconds may pass without a request until GameRenderer configures
        // it.
        this.configure(null, null);
        this.initLists();
    }

    @Override
    public void initLists() {
        super.initLists();

        // init loads the textures and builds the progress animation, so drawAll can use them right
        // after construction.
        this.init();

        completed = false;
    }

    @Override
    public void releaseLists(GL10 gl) {
        if (background != null) {
            background.release(gl);
            background = null;
        }

        if (progressImage != null) {
            progressImage.release(gl);
            progressImage = null;
        }

        super.releaseLists(gl);
    }

    /**
     * Resets the timer and completion flag so the same scene can be reused for the next change.
     */
    public void configure(SceneListener listener, String sceneName) {
        this.listener = listener;
        this.sceneName = sceneName;

        elapsed = 0;
        completed = false;
    }

    @Override
    public void drawAll(GL10 gl, long frameDelta) {
        // The background is drawn with blending off, then blending is turned back on for the
        // progress frames drawn over it.
        gl.glDisable(GL10.GL_BLEND);
        background.draw(gl, Point2F.at(0, 0));
        gl.glEnable(GL10.GL_BLEND);

        progressBar.update(frameDelta);
        progressBar.draw(gl);

        elapsed += frameDelta;

        // With 20 ms frames elapsed reaches 1000 on the 50th frame, and the request is sent then.
        if (elapsed >= 1000) {
            elapsed = 0;

            if (!completed) {
                if (listener != null)
                    listener.onSceneRequest(gl, sceneName);

                completed = true;
            }
        }

        super.drawAll(gl, frameDelta);
    }

    @Override
    public boolean dispatchTouchDown(MotionEvent e) {
        return super.dispatchTouchDown(e);
    }

    @Override
    public boolean dispatchTouchUp(MotionEvent e) {
        return super.dispatchTouchUp(e);
    }

    @Override
    public boolean dispatchTouchMove(MotionEvent e) {
        return super.dispatchTouchMove(e);
    }

    @Override
    public boolean dispatchTouchCancel(MotionEvent e) {
        return super.dispatchTouchCancel(e);
    }

    @Override
    public void init() {
        background = new Texture(GameUtils.loadBitmap(game.context, "loading.png"));
        progressImage = new Texture(GameUtils.loadBitmap(
                game.context, "loadingprocess.png"));

        progressBar = new ProgressAnimation(progressImage);
        progressBar.reset();
        // Placed two frame heights in from the right edge and one frame width up.
        progressBar.setPosition(GameUtils.designWidth - progressBar.getFrameHeight() * 2.0f, progressBar.getFrameWidth());
    }
}
