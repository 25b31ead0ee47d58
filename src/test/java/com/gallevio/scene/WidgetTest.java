/*
 * Exercises the Widget touch rules inside an AnimatedGroup, using a listener that logs press and
 * release events as strings. It also tests the timed motion of AnimatedGroup.moveTo and its single
 * completion callback. drain returns and clears the log, so each assertion sees only the events
 * since the previous one.
 */
package com.gallevio.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final List<String> events = new ArrayList<>();
	private final ClickListener clicks = new ClickListener() {
		public void onRelease(Widget w, String tag) {
			events.add("release " + tag);
		}

		public void onPress(Widget w, String tag) {
			events.add("press " + tag);
		}
	};
	// Every widget is 100 wide and 40 high; the toggle button's two frames make it 20 high.
	private final Texture texture = new Texture(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));

	private List<String> drain() {
		List<String> result = new ArrayList<>(events);
		events.clear();
		return (result);
	}

	@Test
	public void pressAndReleaseRules() {
		AnimatedGroup group = new AnimatedGroup(texture, "group", clicks, null);
		group.setPosition(100, 100);
		ToggleButton toggle = new ToggleButton(texture, "toggle", clicks, group);
		Widget widget = new Widget(texture, "widget", clicks, group);
		group.addChild(toggle);
		group.addChild(widget);

		// All three are hit; the first child consumes the press.
		assertEquals(true, group.pressAt(Point2F.at(150, 110)));
		assertEquals(List.of("press toggle"), drain());
		// Pressing shows the toggle's second frame, and releasing returns it to the first.
		assertEquals(1, toggle.getRow());
		// Released after dragging off: only the pressed toggle fires, and only once.
		assertEquals(true, group.releaseAt(Point2F.at(150, 300)));
		assertEquals(List.of("release toggle"), drain());
		assertEquals(0, toggle.getRow());
		// With no press pending, a second release off every widget is not taken.
		assertFalse(group.releaseAt(Point2F.at(150, 300)));

		// y 130 lies past the toggle's 20-unit height, so only the widget and the group are hit.
		group.pressAt(Point2F.at(150, 130));
		assertEquals(List.of("press widget"), drain());
		// A disabled child is passed over and the group itself takes the touch.
		widget.setEnabled(false);
		group.pressAt(Point2F.at(150, 130));
		assertEquals(List.of("press group"), drain());
		// Asking whether the group takes a touch fires nothing.
		assertEquals(true, group.isPressable(Point2F.at(150, 130)));
		assertEquals(List.of(), drain());

		// A hidden parent hides its children, whatever their own flag.
		group.visible = false;
		assertFalse(toggle.pressAt(Point2F.at(150, 110)));
		assertFalse(group.pressAt(Point2F.at(150, 110)));
		assertEquals(List.of(), drain());
	}

	@Test
	public void moveToReachesItsEndAndNotifiesOnce() {
		AnimatedGroup group = new AnimatedGroup(texture, "group", clicks, null);
		AnimationListener done = (w, tag) -> events.add(tag);
		// A 200 ms move from the origin to (100, 50): after 50 ms it is a quarter of the way, at
		// 25, 12.5.
		group.moveTo(Point2F.at(100, 50), 200, done, "moved");
		group.update(50);
		assertEquals(25f, group.getX(), 1e-4f);
		assertEquals(12.5f, group.getY(), 1e-4f);
		// Ignored while the first move runs.
		group.moveTo(Point2F.at(0, 0), 10, done, "other");
		// Updates past the duration stop exactly at the target, and the extra update fires no
		// second notice.
		group.update(200);
		group.update(200);
		assertEquals(100f, group.getX(), 0f);
		assertEquals(50f, group.getY(), 0f);
		assertEquals(List.of("moved"), drain());
	}

}
