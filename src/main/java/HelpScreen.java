import javax.microedition.lcdui.Graphics;

/** The farewell: it shows for two seconds, or until a key, then the game saves and closes (state 21). */
public class HelpScreen implements Component {

	private int frames;

	private String[] lines;

	public void reset() {

		this.frames = 0;
		this.lines = Game.buttonRenderer.wrapText(Game.labels[40], Game.textWidth);
		Game.noKeys.apply();

	}

	public void update() {

		// With framesPerSecond 20, state 21 comes on the 40th frame.
		if (++this.frames >= Game.framesPerSecond * 2) Game.screenState = 21;

	}

	public void onKey(final int key) {

		Game.screenState = 21;

	}

	public void render(final Graphics g) {

		final String[] lines = this.lines;

		for (int i = 0; i < lines.length; i++) {

			// Lines stack around centerY: with 4 lines, the first starts two line heights above
			// it.
			Game.buttonRenderer.drawString(g, lines[i], Game.centerX, Game.centerY + (i - lines.length / 2) * Game.buttonRenderer.lineHeight, Graphics.TOP | Graphics.HCENTER);

		}

	}

}
