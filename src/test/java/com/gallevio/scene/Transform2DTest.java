/*
 * Tests the composition order of Transform2D, equality together with hashing, and the independence
 * of clones.
 */
package com.gallevio.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class Transform2DTest {

	@Test
	public void composesInOrder() {
		Transform2D scale = Transform2D.scaling(2, 3);
		Transform2D shift = new Transform2D(1, 0, 0, 1, 5, 7);
		// multiply(scale, shift) keeps the shift at 5, 7, while multiply(shift, scale) scales it
		// to 10, 21: the second argument is applied after the first.
		assertEquals(new Transform2D(2, 0, 0, 3, 5, 7), scale.multiply(scale, shift));
		assertEquals(new Transform2D(2, 0, 0, 3, 10, 21), scale.multiply(shift, scale));
		// prepend(scale) on shift gives the same result as multiply(scale, shift).
		shift.prepend(scale);
		assertEquals(new Transform2D(2, 0, 0, 3, 5, 7), shift);
		// translate on a scaled transform scales the offset, turning 5, 7 into 10, 21.
		scale.translate(5, 7);
		assertEquals(new Transform2D(2, 0, 0, 3, 10, 21), scale);
	}

	@Test
	public void equalTransformsHashEquallyAndClonesAreIndependent() {
		Transform2D identity = Transform2D.identity();
		// -0.0 must compare and hash equal to 0.
		Transform2D same = new Transform2D(1, -0.0, 0, 1, 0, 0);
		assertEquals(identity, same);
		assertEquals(identity.hashCode(), same.hashCode());
		assertNotEquals(Transform2D.scaling(2, 3), Transform2D.scaling(3, 2));
		assertNotEquals(Transform2D.scaling(2, 3).hashCode(), Transform2D.scaling(3, 2).hashCode());
		assertNotEquals(identity, "identity");

		Transform2D copy = (Transform2D) same.clone();
		assertNotSame(same, copy);
		assertEquals(same, copy);
		// Changing the clone leaves the original still equal to the identity.
		copy.setScale(5, 5);
		assertEquals(identity, same);
	}

}
