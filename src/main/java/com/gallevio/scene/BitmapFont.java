/*
 * Loads a text glyph table from an app asset and draws strings glyph by glyph from one texture.
 * load splits the file into lines and reads the line height from a "common " line. Each "char "
 * line becomes a Glyph, stored under its id. measureWidth and draw advance by the same amounts:
 * either glyph width plus spacing, or each glyph's xAdvance. The aligned draw variants therefore
 * shift the start by the measured size.
 */
package com.gallevio.scene;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class BitmapFont {

	/**
	 * Indexed by character code, so every character passed to measure or draw must have a loaded
	 * glyph with a code below 256.
	 */
	private Glyph[] glyphs = new Glyph[256];
	private int lineHeight, spacing, spaceAdvance;
	private int[] padding = new int[4];
	private Context context;
	private Texture batch;
	private boolean monospaced;

	public BitmapFont(final Context context, final Texture batch, final String resourcePath,
			final boolean monospaced, final int spacing, final int spaceAdvance) {

		this.context = context;
		this.monospaced = monospaced;
		this.spacing = spacing;
		this.spaceAdvance = spaceAdvance;
		this.batch = batch;
		padding[0] = 255;
		padding[1] = 255;
		padding[2] = 255;
		padding[3] = 255;

		load(resourcePath);

	}

	private void parseCharLine(final String charLine, final Glyph glyph) {

		// Splitting on '=' leaves each value at the start of a token, followed by the next key.
		// For example, "char id=65 x=10 y=0" gives "char id", "65 x", "10 y" and "0", which are
		// read as id 65, x 10 and y 0.
		StringTokenizer tokenizer = new StringTokenizer(charLine, "=");
		String token = "";
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.id = parseNumber(token);
		// Fields are read in the fixed order id, x, y, width, height, xOffset, yOffset, xAdvance.
		// Once tokens run out, token keeps its previous text, so the remaining fields repeat the
		// last value.
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.x = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.y = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.width = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.height = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.xOffset = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.yOffset = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		glyph.xAdvance = parseNumber(token);

	}

	private void load(final String resourcePath) {
		
		InputStream in = null;
		try {
			in = context.getAssets().open(resourcePath);

		} catch (IOException e) {

		}

		Vector data = new Vector();
		int aChar;

		try {
			String s = "";
			data.removeAllElements();
			while ((aChar = in.read()) > -1) {
				// Bytes are split on newline (10) and appended one at a time as chars, so the file
				// is read as single-byte text; empty lines are skipped.
				if (aChar != 10) {
					s += (char) aChar;
				} else {
					if (s.length() > 0) {
						data.addElement(s);
						s = "";
					}
				}
			}
			in.close();
		} catch (Exception e) {

		}
		Enumeration e = data.elements();
		Glyph glyph;
		while (e.hasMoreElements()) {
			String line = (String) e.nextElement();
			if (line.startsWith("common ")) {
				parseCommonLine(line);
			} else if (line.startsWith("char ")) {
				glyph = new Glyph();
				parseCharLine(line, glyph);
				glyphs[glyph.id] = glyph;
			}
		}
		data.removeAllElements();

	}

	private int parseNumber(final String text) {

		String result = "";

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Keeps the leading sign and digits and stops at the first other character, so "65 x"
			// gives 65. A token with no leading digit leaves an empty string, which
			// Integer.parseInt rejects with NumberFormatException.
			if (Character.isDigit(c) || (c == '-') || (c == '+')) {
				result += String.valueOf(c);
			} else {
				break;
			}
		}
		return (Integer.parseInt(result));

	}

	private void parseCommonLine(final String commonLine) {
		StringTokenizer tokenizer = new StringTokenizer(commonLine, "=");
		String token = "";
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		lineHeight = parseNumber(token);
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}

	}

	public int measureWidth(final String text) {

		int result = 0;

		if (monospaced) {
			if (text.length() != 0) {
				
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c == ' ') {
						result += spaceAdvance + spacing;
					} else {
						result += glyphs[c].width + spacing;
					}
				}

				if (text.length() > 0) {
					// Removes the spacing added after the last character. Example: widths 5 and 7
					// with spacing 2 give 5+2+7+2-2 = 14.
					result -= spacing;
				}
			}
		} else {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				result += glyphs[c].xAdvance;
			}

		}
		return (result);
	}

	public void draw(final GL10 gl, final String text, float xAlign, float yAlign) {

		char c;
		float xPos, yPos;
		batch.enable(gl);
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			xPos = xAlign + glyphs[c].xOffset;
			yPos = yAlign + glyphs[c].yOffset;
			// In monospaced mode a space is not drawn, but the pen still moves by spaceAdvance
			// plus spacing, as in measureWidth.
			if (monospaced && (c == ' ')) {
				xAlign += spaceAdvance + spacing;
				continue;
			}
			batch.drawRegionArrays(gl, Point2F.at(xPos, yPos),
					Rect2F.create(glyphs[c].x, glyphs[c].y, glyphs[c].width, glyphs[c].height));

			// --- Advancing ---
			if (monospaced) {
				xAlign += glyphs[c].width + spacing;
			} else {
				xAlign += glyphs[c].xAdvance;
			}

		}
		batch.disable(gl);
	}

	public int measureHeight(final String text) {

		int result = 0, h;
		char c;

		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if (c == ' ') {
				continue;
			}
			// height plus yOffset is how far the glyph reaches from yAlign in draw. The largest
			// reach wins, and spaces are skipped.
			h = glyphs[c].height + glyphs[c].yOffset;
			if (h > result) {
				result = h;
			}
		}

		return (result);
	}

	public void drawRightAligned(final GL10 gl, final String text, final float xAlign, final float yAlign) {

		draw(gl, text, xAlign - measureWidth(text), yAlign);

	}

	public void drawCentered(final GL10 gl, final String text, final float xAlign, final float yAlign) {

		// measureWidth and measureHeight return ints, so halving truncates: a width of 15 shifts
		// the start left by 7.
		draw(gl, text, xAlign - (measureWidth(text) / 2), yAlign - (measureHeight(text) / 2));

	}

}
