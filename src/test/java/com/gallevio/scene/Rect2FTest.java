/*
 * Fixes Rect2F.contains as half-open. The left and top edges are inside, while the right and
 * bottom edges, and anything left of x 0, are outside.
 */
package com.gallevio.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Rect2FTest {

	@Test
	public void containsLeftAndTopEdgesOnly() {
		Rect2F r = Rect2F.create(0, 0, 10, 10);
		assertTrue(Rect2F.contains(r, Point2F.at(0, 0)));
		assertTrue(Rect2F.contains(r, Point2F.at(9.9f, 9.9f)));
		assertFalse(Rect2F.contains(r, Point2F.at(10, 5)));
		assertFalse(Rect2F.contains(r, Point2F.at(5, 10)));
		assertFalse(Rect2F.contains(r, Point2F.at(-0.1f, 5)));
	}

}
