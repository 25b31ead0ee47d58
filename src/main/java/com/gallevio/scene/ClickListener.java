/*
 * Widgets call these with themselves and their label when a touch presses or releases them.
 */
package com.gallevio.scene;

public interface ClickListener {

	void onRelease(Widget w, String tag);

	void onPress(Widget w, String tag);

}
