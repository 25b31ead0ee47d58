/*
 * Runs an OpenGL ES game as a small state machine: state 0 shows the loading scene, 1 the splash,
 * 2 the main menu and 4 the playing scene. Each frame, onDrawFrame measures the elapsed
 * milliseconds, applies the screen rotation and draws the scene for currentState. updateTransition
 * then draws a one-second fade out, switches currentState to targetState and fades back in. Scene
 * changes go through the loading scene, which calls onSceneRequest; that schedules a LogoTask,
 * TitleTask or PlayTask on a Timer, and the task builds the screens and calls changeState.
 * Touches, sounds and music are also routed through here, and touches are dropped while a fade
 * runs.
 */
package com.gallevio.zombiebuster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.gallevio.scene.BitmapFont;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Texture;

import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer, SceneListener {

    public Context context;
    public LoadingScene loadingScreen;
    public SplashScreen logoScreen;
    public MainMenuScreen titleScreen;
    public GameScene playingScreen;
    public BitmapFont font;
    /**
     * Target frame length in milliseconds; onDrawFrame sleeps off whatever part of it the last
     * frame did not use.
     */
    long frameInterval;
    /**
     * Scene being drawn and receiving touches: 0 loading, 1 splash, 2 menu, 4 playing.
     */
    private int currentState;
    /**
     * State to switch to once the fade-out ends; set to -1 after the fade-in so that a later
     * changeState with the state just shown is not ignored.
     */
    private int targetState;
    /**
     * 0 idle, 1 fading out towards targetState, 2 fading back in; touch dispatch only runs in
     * phase 0.
     */
    private int transitionPhase;
    private final byte fadeSteps = 50;
    private long lastFrameTime;
    private long frameDelta;
    /**
     * Milliseconds into the current fade, counting up in phase 1 and down from 1000 in phase 2.
     */
    private long stateTimer;
    /**
     * Design-size black image drawn over the scene for fades and for dimming behind active
     * buttons.
     */
    private Texture fadeTexture;
    public SaveData settings;
    /**
     * Set by LogoTask or TitleTask after initialize so the fade texture and sounds are built once;
     * onSurfaceChanged also uses it to tell the first surface from a recreated one.
     */
    boolean initialized;
    private SoundPool soundPool;
    /**
     * Pool ids indexed by the numbers callers pass to playSound, in the order loadSounds loads
     * them.
     */
    private int[] soundIds;
    /**
     * Level and score handed from startGame to PlayTask.
     */
    int selectedLevel;
    int selectedScore;
    private Texture fontTexture;
    /**
     * Holds at most one track; null whenever no track is loaded.
     */
    private MediaPlayer music = null;

    public GameRenderer(Context context) {
        this.soundPool = null;
        this.context = context;
        frameDelta = 0;
        frameInterval = 20;
        // Starting the clock here means the first frame's delta covers the time from construction
        // to the first draw.
        lastFrameTime = System.currentTimeMillis();
        settings = new SaveData(this.context);
        initialized = false;
    }

    /**
     * Frees the splash, menu and playing scenes and drops their references; the loading scene is
     * kept because scene changes are requested through it.
     */
    void releaseScreens(GL10 gl) {
        if (logoScreen != null) {
            logoScreen.releaseLists(gl);
            logoScreen = null;
        }

        if (titleScreen != null) {
            titleScreen.releaseLists(gl);
            titleScreen = null;
        }

        if (playingScreen != null) {
            playingScreen.releaseLists(gl);
            playingScreen = null;
        }

        System.gc();
    }

    private void initGl(GL10 gl) {
        setBlend(gl, true);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        setDepthTest(gl, false);

        gl.glDisable(GL10.GL_LIGHTING);

        gl.glShadeModel(GL10.GL_FLAT);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        gl.glDisable(GL10.GL_ALPHA_TEST);
    }

    /**
     * Draws only the scene for currentState, skipping it while still null because a task has not
     * built it yet, then overlays any fade in progress.
     */
    private void drawFrame(GL10 gl, long frameDelta) {
        if (currentState == 0) {
            if (loadingScreen != null)
                loadingScreen.drawAll(gl, frameDelta);
        } else if (currentState == 1) {
            if (logoScreen != null)
                logoScreen.drawAll(gl, frameDelta);
        } else if (currentState == 2) {
            if (titleScreen != null)
                titleScreen.drawAll(gl, frameDelta);
        } else if (currentState == 4) {
            if (playingScreen != null)
                playingScreen.drawAll(gl, frameDelta);
        }

        updateTransition(gl, frameDelta);
    }

    /**
     * GameUtils.orientation picks a rotation about the point (160, 240). Values 3 and 4 turn a
     * quarter and re-translate by (240, 160) so the swapped axes land back in place. Values other
     * than 2, 3 and 4 leave the matrix untouched.
     */
    private void applyOrientation(GL10 gl) {
        switch (GameUtils.orientation) {
            case 2:
                gl.glTranslatef(160.0f, 240.0f, 0.0f);
                gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(-160.0f, -240.0f, 0.0f);
                break;

            case 3:
                gl.glTranslatef(160.0f, 240.0f, 0.0f);
                gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(-240.0f, -160.0f, 0.0f);
                break;

            case 4:
                gl.glTranslatef(160.0f, 240.0f, 0.0f);
                gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(-240.0f, -160.0f, 0.0f);
                break;

            default:
                break;
        }
    }

    /**
     * RGB_565 stores no alpha, so filling with colour 0 gives opaque black pixels across the whole
     * design area.
     */
    private void createFadeTexture() {
        Paint p = new Paint();
        Bitmap image = Bitmap.createBitmap((int) GameUtils.designWidth, (int) GameUtils.designHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);

        p.setStyle(Paint.Style.FILL);
        p.setColor(0);
        canvas.drawRect(new Rect(0, 0, (int) GameUtils.designWidth, (int) GameUtils.designHeight), p);

        fadeTexture = new Texture(image);
    }

    /**
     * Called from LogoTask or TitleTask, guarded by the initialized flag so it runs once.
     */
    final void initialize() {
        createFadeTexture();
        loadSounds();
    }

    /**
     * Points the loading scene at the splash screen and fades to it; after a second of loading,
     * LogoTask builds the splash and menu.
     */
    public void showLoadingScreen() {

        loadingScreen.configure(this, "m_logoGameScreen");
        changeState( 0);
    }

    /**
     * Starts a fade-out towards newState. A request equal to the pending targetState is dropped,
     * so repeated calls during one fade do not restart it.
     */
    public void changeState(int newState) {
        if (targetState != newState) {
            targetState = newState;
            transitionPhase = 1;

            stateTimer = 0;
        }
    }

    /**
     * Level and score are stored for PlayTask, which reads them once the loading screen requests
     * the playing scene.
     */
    public void startGame(int level, int score) {

        selectedLevel = level;
        selectedScore = score;

        // Music stops before the loading scene is shown, so no track carries over into the playing
        // scene.
        stopMusic();

        loadingScreen.configure(this, "m_playingGameScreen");
        changeState(0);
    }

    /**
     * Progress is read before the delta is added, so with 20 ms frames it reads 0, 0.02, and so
     * on, first exceeding 1 at 1.02, about 52 frames in.
     */
    public void updateTransition(GL10 gl, long frameDelta) {
        if (transitionPhase == 1) {
            float progress = (float) stateTimer / 1000;
            stateTimer += frameDelta;

            // At full black the state switches and the timer is clamped to 1000 for the fade-in.
            // The new scene gets its entry action: the playing scene shows its get-ready and the
            // menu starts the opening track.
            if (progress > 1.0f) {
                progress = 1.0f;
                stateTimer = 1000;
                transitionPhase = 2;
                currentState = targetState;

                if (currentState == 4) {
                    playingScreen.showGetReady();
                } else if (currentState == 2) {
                    playOpeningMusic();
                }
            }

            drawFade(gl, Point2F.at(0, 0), progress);
        } else if (transitionPhase == 2) {
            float progress = (float) stateTimer / 1000;
            stateTimer -= frameDelta;

            if (progress < 0) {
                progress = 0;
                // Clearing targetState lets changeState accept any state next, even the one just
                // shown.
                targetState = -1;
                transitionPhase = 0;
            }

            drawFade(gl, Point2F.at(0, 0), progress);
        }
    }

    /**
     * The fade texture is black, and all four colour channels are set to alpha to match the GL_ONE
     * source factor of premultiplied blending. Colour is reset to opaque white afterwards so later
     * textures are not tinted.
     */
    public void drawFade(GL10 gl, Point2F at, float alpha) {
        if (fadeTexture != null) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColor4f(alpha, alpha, alpha, alpha);

            fadeTexture.draw(gl, at);

            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    @Override
    public void onSceneRequest(GL10 gl, String sceneName) {
        if (sceneName.equalsIgnoreCase("m_logoGameScreen")) {
            new Timer().schedule(new LogoTask(this, gl), 10);
        } else if (sceneName.equalsIgnoreCase("m_titleGameScreen")) {
            new Timer().schedule(new TitleTask(this, gl), 10);
        } else if (sceneName.equalsIgnoreCase("m_playingGameScreen")) {
            new Timer().schedule(new PlayTask(this, gl), 10);
        }
    }

    public void setBlend(GL10 gl, boolean enable) {
        if (enable) {
            gl.glEnable(GL10.GL_BLEND);
        } else {
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Touches reach the current scene only when no fade is running and the state is 1, 2 or 4; the
     * loading scene never receives them, and false is returned otherwise.
     */
    public boolean onTouchDown(MotionEvent e) {
        boolean ret = false;
        if (transitionPhase == 0) {
            if (currentState == 1) {
                ret = logoScreen.dispatchTouchDown(e);
            } else if (currentState == 2) {
                ret = titleScreen.dispatchTouchDown(e);
            } else if (currentState == 4) {
                ret = playingScreen.dispatchTouchDown(e);
            }
        }

        return ret;
    }

    /**
     * Allows five simultaneous streams on the music stream. Array positions are the numbers
     * callers pass to playSound; for example 1 plays fire and 3 plays menuselect.
     */
    public void loadSounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[17];
        soundIds[0] = soundPool.load(this.context, R.raw.gameover, 1);
        soundIds[1] = soundPool.load(this.context, R.raw.fire, 1);
        soundIds[2] = soundPool.load(this.context, R.raw.splash, 1);
        soundIds[3] = soundPool.load(this.context, R.raw.menuselect, 1);
        soundIds[4] = soundPool.load(this.context, R.raw.scream01, 1);
        soundIds[5] = soundPool.load(this.context, R.raw.scream02, 1);
        soundIds[6] = soundPool.load(this.context, R.raw.scream03, 1);
        soundIds[7] = soundPool.load(this.context, R.raw.scream04, 1);
        soundIds[8] = soundPool.load(this.context, R.raw.zombie01, 1);
        soundIds[9] = soundPool.load(this.context, R.raw.zombie02, 1);
        soundIds[10] = soundPool.load(this.context, R.raw.dooropen, 1);
        soundIds[11] = soundPool.load(this.context, R.raw.doorclose, 1);
        soundIds[12] = soundPool.load(this.context, R.raw.door2open, 1);
        soundIds[13] = soundPool.load(this.context, R.raw.foldingopen, 1);
        soundIds[14] = soundPool.load(this.context, R.raw.foldingclose, 1);
        soundIds[15] = soundPool.load(this.context, R.raw.wallopen, 1);
        soundIds[16] = soundPool.load(this.context, R.raw.wallclose, 1);
    }

    /**
     * soundId indexes soundIds, so it must be 0 to 16; nothing plays when sound is switched off in
     * settings.
     */
    public void playSound(int soundId) {
        if (settings.soundEnabled != 0) {
            soundPool.play(soundIds[soundId], 1, 1, 1, 0, 1);
        }
    }

    public void setDepthTest(GL10 gl, boolean enable) {
        if (enable) {
            gl.glEnable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_DEPTH_TEST);
        }
    }

    public boolean onTouchUp(MotionEvent e) {
        boolean ret = false;
        if (transitionPhase == 0) {
            if (currentState == 1) {
                ret = logoScreen.dispatchTouchUp(e);
            } else if (currentState == 2) {
                ret = titleScreen.dispatchTouchUp(e);
            } else if (currentState == 4) {
                ret = playingScreen.dispatchTouchUp(e);
            }
        }

        return ret;
    }

    /**
     * After this soundPool is null, so loadSounds must run again before playSound is used; any
     * music is also stopped and freed.
     */
    public void releaseAudio() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        stopMusic();
    }

    public boolean onTouchMove(MotionEvent e) {
        boolean ret = false;
        if (transitionPhase == 0) {
            if (currentState == 1) {
                ret = logoScreen.dispatchTouchMove(e);
            } else if (currentState == 2) {
                ret = titleScreen.dispatchTouchMove(e);
            } else if (currentState == 4) {
                ret = playingScreen.dispatchTouchMove(e);
            }
        }

        return ret;
    }

    /**
     * Plays the menu track once, without looping. stopMusic frees any current track first, leaving
     * music null so a fresh player is created.
     */
    public void playOpeningMusic() {
        if (settings.soundEnabled != 0) {
            // ensure both tracks don't play simultaneously
            stopMusic();

            if (music == null) {
                music = MediaPlayer.create(context, R.raw.opening);
                music.setLooping(false);

                if (!music.isPlaying()) {
                    music.seekTo(0);
                    music.start();
                }

            }
        }
    }

    public boolean onTouchCancel(MotionEvent e) {
        boolean ret = false;
        if (transitionPhase == 0) {
            if (currentState == 1) {
                ret = logoScreen.dispatchTouchCancel(e);
            } else if (currentState == 2) {
                ret = titleScreen.dispatchTouchCancel(e);
            } else if (currentState == 4) {
                ret = playingScreen.dispatchTouchCancel(e);
            }
        }

        return ret;
    }

    /**
     * Same steps as playOpeningMusic, but the gameplay track loops until stopped.
     */
    public void playGameplayMusic() {
        if (settings.soundEnabled != 0) {
            // ensure both tracks don't play simultaneously
            stopMusic();

            if (music == null) {
                music = MediaPlayer.create(context, R.raw.gameplay);
                music.setLooping(true);

                if (!music.isPlaying()) {
                    music.seekTo(0);
                    music.start();
                }

            }
        }
    }

    /**
     * Stops and releases the player; afterwards music is null, so resumeMusic and pauseMusic do
     * nothing until a track is created again.
     */
    public void stopMusic() {
        if (music != null) {
            if (music.isPlaying()) {
                music.stop();
            }

            music.release();
            music = null;

            System.gc();
        }
    }

    /**
     * Restarts the loaded track from its beginning, not from where pauseMusic left it, and only if
     * sound is enabled.
     */
    public void resumeMusic() {
        if (settings.soundEnabled != 0
                && music != null && !music.isPlaying()) {
            music.seekTo(0);
            music.start();
        }
    }

    public void pauseMusic() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    /**
     * Music is always paused, but the playing scene only in state 4.
     */
    public void onPause() {
        pauseMusic();

        if (currentState == 4) {
            playingScreen.pause();
        }
    }

    public void onResume() {
        resumeMusic();

        if (currentState == 4) {
            playingScreen.resume();
        }
    }

    /**
     * An unknown package name returns fallback text instead of throwing.
     */
    public String getVersionName() {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Cannot load Version!";
        }
        return (version);
    }

    /**
     * frameDelta is wall time since the previous frame started, including that frame's sleep. Push
     * and pop keep the orientation transform from building up across frames. If 8 ms passed since
     * the previous frame started, the thread sleeps 12 ms; a frame over budget only yields.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        long time = System.currentTimeMillis();

        frameDelta = time - lastFrameTime;
        lastFrameTime = time;

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glPushMatrix();

        applyOrientation(gl);
        drawFrame(gl, frameDelta);

        gl.glPopMatrix();

        if (frameDelta < frameInterval) {
            synchronized (this) {
                try {
                    Thread.sleep(frameInterval - frameDelta);
                } catch (InterruptedException e) {
                }
            }
        } else {
            Thread.yield();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glOrthof(0, width, 0, height, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        if (!initialized) {
            currentState = 0;
            targetState = currentState;
            transitionPhase = 0;
            stateTimer = 0;

            loadingScreen = new LoadingScene(this);

            showLoadingScreen();

            fontTexture = new Texture(GameUtils.loadBitmap(context,
                    "font1.png"));

            // The two integer arguments scale with GameUtils.scaleX; for example at scaleX 1.5
            // they are -3 and 15.
            font = new BitmapFont(context, fontTexture, "fontdata1.fnt", true,
                    (int) (-2 * GameUtils.scaleX),
                    (int) (10 * GameUtils.scaleX));
        } else {
            createFadeTexture();

            if (loadingScreen != null)
                loadingScreen.init();

            fontTexture = new Texture(GameUtils.loadBitmap(context,
                    "font1.png"));

            font = new BitmapFont(context, fontTexture, "fontdata1.fnt", true,
                    (int) (-2 * GameUtils.scaleX),
                    (int) (10 * GameUtils.scaleX));

            if (currentState == 4) {
                if (playingScreen != null)
                    playingScreen.init();
            } else {
                if (titleScreen != null)
                    titleScreen.init();

                if (logoScreen != null)
                    logoScreen.init();
            }
        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        initGl(gl);

    }
}
