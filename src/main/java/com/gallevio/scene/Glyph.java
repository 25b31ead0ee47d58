/*
 * Plain holder of one glyph's sheet position, size, offsets and advance, all as package-visible
 * ints.
 */
package com.gallevio.scene;

/**
 * One character of a BitmapFont, as read from a "char" line of the font file.
 */
class Glyph {

	int id, x, y, width, height, xOffset, yOffset, xAdvance;

}
