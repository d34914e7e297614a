import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text face: its .shf file names the MIDP system font (face, style, size) that draws it, and the colour is its own. */
public class BitmapFont {

	public int height;

	public int lineHeight;

	private final Font font;

	private final int color;

	private BitmapFont(final Font font, final int color) {

		this.font = font;
		this.color = color;
		this.height = font.getHeight();
		this.lineHeight = this.height + 2;

	}

	/** Reads the settings "face=", "style=" and "size=", one a line. */
	public static BitmapFont load(final String path, final int color) {

		int face = Font.FACE_SYSTEM;
		int style = Font.STYLE_PLAIN;
		int size = Font.SIZE_MEDIUM;
		final String[] lines = ResourceLoader.loadStrings(path, Game.class);

		for (int i = 0; lines != null && i < lines.length; i++) {

			final int equals = lines[i].indexOf('=');
			if (equals < 0) continue;

			final String key = lines[i].substring(0, equals).trim();
			final int value = Integer.parseInt(lines[i].substring(equals + 1).trim());

			if (key.equals("face")) face = value;
			else if (key.equals("style")) style = value;
			else if (key.equals("size")) size = value;

		}

		return new BitmapFont(Font.getFont(face, style, size), color);

	}

	public int stringWidth(final String s) {

		return this.font.stringWidth(s);

	}

	/** Breaks the text into lines no wider than width, at spaces and at each "\n". */
	public String[] wrapText(final String s, final int width) {

		final Vector lines = new Vector();
		int start = 0;

		while (start <= s.length()) {

			int end = s.indexOf('\n', start);
			if (end < 0) end = s.length();

			String line = "";
			int wordStart = start;

			while (wordStart < end) {

				int wordEnd = s.indexOf(' ', wordStart);
				if (wordEnd < 0 || wordEnd > end) wordEnd = end;

				final String word = s.substring(wordStart, wordEnd);
				final String joined = line.length() == 0 ? word : line + " " + word;

				if (line.length() > 0 && this.font.stringWidth(joined) > width) {

					lines.addElement(line);
					line = word;

				} else {

					line = joined;

				}

				wordStart = wordEnd + 1;

			}

			lines.addElement(line);
			start = end + 1;

		}

		final String[] result = new String[lines.size()];
		lines.copyInto(result);

		return result;

	}

	public void drawText(final Graphics g, final String s, final int x, final int y, final int anchor, final boolean useOwnColor) {

		if (useOwnColor) g.setColor(this.color);
		g.setFont(this.font);
		g.drawString(s, x, y, anchor);

	}

	/** Draws in the Graphics' current colour. */
	public void drawText(final Graphics g, final String s, final int x, final int y, final int anchor) {

		this.drawText(g, s, x, y, anchor, false);

	}

	/** Draws in the font's own colour. */
	public void drawString(final Graphics g, final String s, final int x, final int y, final int anchor) {

		this.drawText(g, s, x, y, anchor, true);

	}

}
