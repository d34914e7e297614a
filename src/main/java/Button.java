/*
 * Builds one content component, chosen by type, when it is constructed. Type 1 is a TextScroller,
 * type 3 is a HighScoreList of wrapped lines, and any other type is a HighScoreList of
 * Game.highScores[Game.levelIndex]. reset, update and onKey are passed on to the content, except
 * the two keys that go back to the stored state. render draws a filled panel and a white frame,
 * then the content on top.
 */
import javax.microedition.lcdui.Graphics;

/** A framed panel: the help text (type 1), the about text (type 3) or the high-score table Game.levelIndex (type 4). */
public class Button implements Component {

	private final int x;

	private final int y;

	private final int width;

	private final int height;

	private final SoftKeys keys;

	private final int state;

	private final int color;

	private final Component content;

	public Button(final int x, final int y, final int width, final int height, final SoftKeys keys, final int state, final int type, final int color) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.keys = keys;
		this.state = state;
		this.color = color;

		final BitmapFont font = Game.buttonRenderer;
		final int margin = 6;

		if (type == 1) {

			final TextScroller scroller = new TextScroller(x, y, width, height, margin, margin, font);
			scroller.setText(Game.labels[36]);
			this.content = scroller;

		} else if (type == 3) {

			// The text wraps to the inner width, which is the panel width minus a margin on each
			// side: 120 wide gives 108.
			final String[] lines = font.wrapText(Game.labels[39] + "\n" + Game.appVersion, width - margin * 2);
			this.content = new HighScoreList(lines, null, x, y, width, height, margin, margin, font);

		} else {

			this.content = new HighScoreList(new String[Game.scoreCount], Game.highScores[Game.levelIndex], x, y, width, height, margin, margin, font);

		}

	}

	public void reset() {

		this.content.reset();
		// The panel's soft keys are applied after the content's step, so they are the ones left in
		// force.
		this.keys.apply();

	}

	public void update() {

		this.content.update();
		this.keys.apply();

	}

	public void onKey(final int key) {

		// Keys 8 and 15 leave the panel for the state given at construction, and every other key
		// goes to the content.
		if (key == 8 || key == 15) Game.screenState = this.state;
		else this.content.onKey(key);

	}

	public void render(final Graphics g) {

		g.setColor(this.color);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0xFFFFFF);
		// drawRect covers width + 1 pixels, so width - 1 keeps the frame on the filled area.
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		this.content.render(g);

	}

}
