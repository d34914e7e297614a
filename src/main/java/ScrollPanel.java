/*
 * Lets the player page through the images named by Game.playerImagePaths and pick one as
 * Game.avatarIndex. The constructor loads every image and writes the arrow geometry into Game's
 * static fields, where render draws the arrows and GameScreen's pointer code looks for them. reset
 * starts from the stored Game.avatarIndex. onKey moves the index with wrap-around and re-applies
 * the soft keys after each move, so a locked entry shows Game.backKeys and its choose keys do
 * nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The avatar of quick play: left/right arrows page through Game.avatarNames; the last two are locked until Game.hasWon. */
public class ScrollPanel implements Component {

	private final int x;

	private final int y;

	private final int width;

	private final int height;

	private final SoftKeys keys;

	private final int backState;

	private final int color;

	private final Image[] images;

	/**
	 * Position in images and in Game.avatarNames; onKey keeps it between 0 and images.length - 1.
	 */
	private int index;

	public ScrollPanel(final int x, final int y, final int width, final int height, final SoftKeys keys, final int backState, final int color) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.keys = keys;
		this.backState = backState;
		this.color = color;
		this.images = new Image[Game.playerImagePaths.length];

		for (int i = 0; i < this.images.length; i++) this.images[i] = ResourceLoader.loadImage(Game.playerImagePaths[i]);

		// the arrows, where GameScreen's pointer code looks for them
		Game.arrowWidth = 24;
		Game.arrowHeight = 32;
		// Centres the arrow vertically in the panel: y 40 and height 100 give 40 + (100 - 32) / 2
		// = 74.
		Game.arrowTop = y + (height - Game.arrowHeight) / 2;
		Game.leftArrowX = x + 4;
		// Mirrors the left arrow's 4-pixel margin on the right: x 0 and width 176 give 176 - 4 -
		// 24 = 148.
		Game.rightArrowX = x + width - 4 - Game.arrowWidth;

	}

	private boolean locked() {

		// Every index from 2 up stays locked while Game.hasWon is false.
		return this.index >= 2 && !Game.hasWon;

	}

	private void showKeys() {

		if (this.locked()) Game.backKeys.apply();
		else this.keys.apply();

	}

	public void reset() {

		this.index = Game.avatarIndex;
		this.showKeys();

	}

	public void update() {

		this.showKeys();

	}

	public void onKey(final int key) {

		final int count = this.images.length;

		switch (key) {

			// Adding count before subtracting keeps the remainder non-negative: index 0 of 4 steps
			// back to 3.
			case 1: this.index = (this.index + count - 1) % count; this.showKeys(); break;
			case 2: this.index = (this.index + 1) % count; this.showKeys(); break;
			case 5:
			case 6:
				// A locked avatar can be viewed but not chosen, and the state stays as it is.
				if (this.locked()) break;
				Game.avatarIndex = this.index;
				Game.screenState = 2;
				break;
			case 8: Game.screenState = this.backState; break;

		}

	}

	public void render(final Graphics g) {

		final BitmapFont font = Game.buttonRenderer;
		final int middle = this.y + this.height / 2;
		final Image image = this.images[this.index];

		g.setColor(this.color);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0xFFFFFF);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);

		final int arrowTop = Game.arrowTop;
		final int arrowMiddle = arrowTop + Game.arrowHeight / 2;
		g.fillTriangle(Game.leftArrowX, arrowMiddle, Game.leftArrowX + Game.arrowWidth, arrowTop, Game.leftArrowX + Game.arrowWidth, arrowTop + Game.arrowHeight);
		g.fillTriangle(Game.rightArrowX + Game.arrowWidth, arrowMiddle, Game.rightArrowX, arrowTop, Game.rightArrowX, arrowTop + Game.arrowHeight);

		g.drawImage(image, this.x + this.width / 2, middle, Graphics.VCENTER | Graphics.HCENTER);
		font.drawString(g, Game.avatarNames[this.index], this.x + this.width / 2, middle + image.getHeight() / 2 + 4, Graphics.TOP | Graphics.HCENTER);

		if (this.locked()) font.drawString(g, Game.labels[41], this.x + this.width / 2, middle + image.getHeight() / 2 + 4 + font.lineHeight, Graphics.TOP | Graphics.HCENTER);

	}

}
