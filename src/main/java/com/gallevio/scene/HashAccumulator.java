package com.gallevio.scene;

/**
 * Collects double values into one hash; Transform2D feeds it its six fields.
 */
final class HashAccumulator {
	private final HashAccumulator combined = new HashAccumulator();

	public final HashAccumulator add(final double theValue) {
		return (combined.add(theValue));
	}

	@Override
	public final int hashCode() {
		return (combined.hashCode());
	}

}
