/*
 * Base scene holding two lists, sprites and buttons, that it updates, draws and routes touches to;
 * subclasses fill them through addSprite and addButton after initLists creates them. Buttons are
 * kept newest first and drawn from the back of each list, so the newest button lands on top, and
 * touches check buttons before sprites. Touch positions are scaled from window pixels to design
 * coordinates.
 */
package com.gallevio.zombiebuster;

import android.view.MotionEvent;

import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Widget;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Scene {
    public Vector sprites = null;
    public Vector buttons = null;
    /**
     * When true, drawAll draws nothing.
     */
    protected boolean disabled = false;
    public GameRenderer game;

    public Scene(GameRenderer game) {
        this.game = game;
    }

    public void initLists() {
        sprites = new Vector();
        buttons = new Vector();
    }

    /**
     * Afterwards both lists are null, so touch dispatch, addSprite and addButton need initLists to
     * run again first.
     */
    public void releaseLists(GL10 gl) {
        if (sprites != null) {
            if (sprites.size() > 0)
                sprites.removeAllElements();

            sprites = null;
        }

        if (buttons != null) {
            if (buttons.size() > 0)
                buttons.removeAllElements();

            buttons = null;
        }
    }

    /**
     * Lists are walked from the last element back, so earlier entries are drawn over later ones.
     * Before each enabled, visible, interactive button a half-strength fade is drawn, dimming
     * everything already on screen behind it.
     */
    public void drawAll(GL10 gl, long frameDelta) {
        if (!disabled) {
            if (sprites != null) {
                for (int i = sprites.size() - 1; i >= 0; i--) {
                    Widget sprite =
                            (Widget) sprites.elementAt(i);

                    if (sprite != null) {
                        sprite.update(frameDelta);
                        sprite.draw(gl);
                    }
                }
            }

            if (buttons != null) {

                for (int i = buttons.size() - 1; i >= 0; i--) {
                    AnimatedGroup sprite =
                            (AnimatedGroup) buttons.elementAt(i);

                    if (sprite != null) {
                        if (sprite.isEnabled() && sprite.isVisible()
                                && sprite.isInteractive()) {
                            game.drawFade(gl, Point2F.at(0, 0), 0.5f);
                        }

                        sprite.update(frameDelta);
                        sprite.draw(gl);
                    }
                }
            }
        }
    }

    public void init() {
    }

    /**
     * A touch at window x 200 with windowWidth 640 and designWidth 320 becomes design x 100. The
     * first visible, enabled button decides the result through pressAt, whether or not the point
     * hits it, and sprites are then not asked; with no such button, the first sprite that accepts
     * the press returns true.
     */
    public boolean dispatchTouchDown(MotionEvent e) {
        boolean ret = false;
        Point2F pt = Point2F.at(
                e.getX() * GameUtils.designWidth / GameUtils.windowWidth, e
                        .getY()
                        * GameUtils.designHeight / GameUtils.windowHeight);

        for (int a = 0; a < buttons.size(); a++) {
            AnimatedGroup sprite = (AnimatedGroup) buttons
                    .elementAt(a);

            if (sprite.isVisible() && sprite.isEnabled()) {
                return sprite.pressAt(pt);
            }
        }

        for (int a = 0; a < sprites.size(); a++) {
            Widget sprite = (Widget) sprites.elementAt(a);

            if (sprite.pressAt(pt)) {
                return true;
            }
        }

        return ret;
    }

    /**
     * Same order and rules as dispatchTouchDown, using releaseAt.
     */
    public boolean dispatchTouchUp(MotionEvent e) {
        boolean ret = false;
        Point2F pt = Point2F.at(
                e.getX() * GameUtils.designWidth / GameUtils.windowWidth, e
                        .getY()
                        * GameUtils.designHeight / GameUtils.windowHeight);

        for (int a = 0; a < buttons.size(); a++) {
            AnimatedGroup sprite = (AnimatedGroup) buttons
                    .elementAt(a);

            if (sprite.isVisible() && sprite.isEnabled()) {
                return sprite.releaseAt(pt);
            }
        }

        for (int a = 0; a < sprites.size(); a++) {
            Widget sprite = (Widget) sprites.elementAt(a);

            if (sprite.releaseAt(pt)) {
                return true;
            }
        }

        return ret;
    }

    /**
     * Same order and rules, but only reports whether the point is pressable.
     */
    public boolean dispatchTouchMove(MotionEvent e) {
        boolean ret = false;
        Point2F pt = Point2F.at(
                e.getX() * GameUtils.designWidth / GameUtils.windowWidth, e
                        .getY()
                        * GameUtils.designHeight / GameUtils.windowHeight);

        for (int a = 0; a < buttons.size(); a++) {
            AnimatedGroup sprite = (AnimatedGroup) buttons
                    .elementAt(a);

            if (sprite.isVisible() && sprite.isEnabled()) {
                return sprite.isPressable(pt);
            }
        }

        for (int a = 0; a < sprites.size(); a++) {
            Widget sprite = (Widget) sprites.elementAt(a);

            if (sprite.isPressable(pt)) {
                return true;
            }
        }

        return ret;
    }

    /**
     * Cancels are never handled here; the result is always false.
     */
    public boolean dispatchTouchCancel(MotionEvent e) {
        return false;
    }

    /**
     * Each new button gets priority 100 minus the current count and goes before the first entry of
     * equal or higher priority. The first button gets 100 and is appended; the second gets 99,
     * meets 100 at index 0 and is inserted there, so the newest sits first.
     */
    public boolean addButton(AnimatedGroup sprite) {
        sprite.setPriority(100 - buttons.size());

        for (int i = 0; i < buttons.size(); i++) {
            AnimatedGroup temp = (AnimatedGroup) buttons
                    .elementAt(i);

            if (temp.getPriority() >= sprite.getPriority()) {
                buttons.insertElementAt(sprite, i);

                return true;
            }
        }

        buttons.addElement(sprite);

        return true;
    }

    public boolean addSprite(Widget sprite) {
        sprites.addElement(sprite);

        return true;
    }

    /**
     * Exact, case-sensitive label match; returns null when the list is missing or nothing matches.
     */
    public AnimatedGroup findButton(String label) {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                AnimatedGroup button = (AnimatedGroup) buttons
                        .elementAt(i);

                if (button.getLabel().compareTo(label) == 0) {
                    return button;
                }
            }
        } else {
            return null;
        }

        return null;
    }
}
