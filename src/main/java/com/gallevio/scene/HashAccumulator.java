package com.gallevio.scene;

/**
 * Collects double values into one hash; Transform2D feeds it its six fields.
 */
final class HashAccumulator {
	private int combined = 17;

	public final HashAccumulator add(final double theValue) {
		// 0.0 and -0.0 are equal in Transform2D.equals, so both are hashed as 0.0.
		long bits = Double.doubleToLongBits(theValue == 0 ? 0.0 : theValue);
		combined = 31 * combined + (int) (bits ^ (bits >>> 32));
		return (this);
	}

	@Override
	public final int hashCode() {
		return (combined);
	}

}
