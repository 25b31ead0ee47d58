/*
 * Called with the group and its tag when an AnimatedGroup move reaches its end.
 */
package com.gallevio.scene;

public interface AnimationListener {

	void onAnimationFinished(Widget w, String tag);

}
