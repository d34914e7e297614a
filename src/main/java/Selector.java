/*
 * Keeps one player's pick in index and writes it to Game.playerCharacters or Game.playerMascots
 * only when the player chooses, then moves Game.screenState on. reset reloads the stored pick.
 * onKey cycles the pick with wrap-around and re-applies the soft keys after every move. render
 * draws the panel, both arrows, the player's name and one frame cut out of a horizontal image
 * strip. When player index 1 views player 0's character, locked() switches to lockedKeys, ignores
 * the choose keys and draws Game.blankCharacterImage instead of the frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Chooses a player's character (type 0) or mascot (type 1): left/right cycle the frames, fire chooses. */
public class Selector implements Component {

	private final int type;

	private final int player;

	private final SoftKeys keys;

	private final SoftKeys lockedKeys;

	private final int backState;

	private final int nextState;

	private final Image panel;

	private int index;

	public Selector(final int type, final int player, final SoftKeys keys, final SoftKeys lockedKeys, final int backState, final int nextState) {

		this.type = type;
		this.player = player;
		this.keys = keys;
		this.lockedKeys = lockedKeys;
		this.backState = backState;
		this.nextState = nextState;
		this.panel = ResourceLoader.loadImage("/mascot-panel-full.png");

	}

	private int optionCount() {

		// Characters are a fixed four; mascots number Game.mascotCount.
		return this.type == 0 ? 4 : Game.mascotCount;

	}

	private String optionName(final int option) {

		return this.type == 0 ? Game.characterNames[option] : Game.labels[61 + option];

	}

	/** Player 2 cannot take player 1's character. */
	private boolean locked() {

		return this.type == 0 && this.player == 1 && this.index == Game.playerCharacters[0];

	}

	private void showKeys() {

		if (this.locked()) this.lockedKeys.apply();
		else this.keys.apply();

	}

	public void reset() {

		this.index = this.type == 0 ? Game.playerCharacters[this.player] : Game.playerMascots[this.player];
		this.showKeys();

	}

	public void update() {

		this.showKeys();

	}

	public void onKey(final int key) {

		switch (key) {

			case 1:
				// Adding the count first keeps the result non-negative: index 0 of 4 steps back to
				// 3.
				this.index = (this.index + this.optionCount() - 1) % this.optionCount();
				this.showKeys();
				break;

			case 2:
				this.index = (this.index + 1) % this.optionCount();
				this.showKeys();
				break;

			case 5:
			case 6:
				if (this.locked()) break;

				if (this.type == 0) {

					Game.playerCharacters[this.player] = this.index;
					Game.screenState = this.nextState;

				} else {

					Game.playerMascots[this.player] = this.index;
					// in the two-player mode player 2 sets up next
					Game.screenState = (this.player == 0 && Game.gameMode == 1) ? 50 : this.nextState;

				}

				break;

			case 8:
				Game.screenState = this.backState;
				break;

		}

	}

	public void render(final Graphics g) {

		final int panelHeight = this.panel.getHeight();
		// The shift binds looser than the minus, so this halves the spare height: playHeight 200
		// and a panel of 120 give a top of 40.
		final int top = Game.playHeight - panelHeight >> 1;
		final int middle = top + panelHeight / 2;
		final BitmapFont font = Game.buttonRenderer;

		g.drawImage(this.panel, Game.centerX, top, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(Game.leftArrowImage, Game.centerX - this.panel.getWidth() / 2 + 4, middle, Graphics.VCENTER | Graphics.LEFT);
		g.drawImage(Game.rightArrowImage, Game.centerX + this.panel.getWidth() / 2 - 4, middle, Graphics.VCENTER | Graphics.RIGHT);
		font.drawString(g, Game.playerNames[this.player], Game.centerX, top + 4, Graphics.TOP | Graphics.HCENTER);

		final Image strip = this.type == 0 ? Game.charactersImage : Game.mascotsImage;
		final int width = strip.getWidth() / Game.mascotCount;
		final int frameX = Game.centerX - width / 2;
		final int frameY = middle - strip.getHeight() / 2;

		if (this.locked()) {

			g.drawImage(Game.blankCharacterImage, Game.centerX, frameY, Graphics.TOP | Graphics.HCENTER);

		} else {

			g.setClip(frameX, frameY, width, strip.getHeight());
			// The clip shows a single frame, and shifting the strip left by index frames puts
			// frame index inside it: width 40 and index 2 draw the strip 80 pixels left of frameX.
			g.drawImage(strip, frameX - this.index * width, frameY, Graphics.TOP | Graphics.LEFT);
			// Restores the full-screen clip so that later drawing is not cut to the frame.
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		}

		font.drawString(g, this.optionName(this.index), Game.centerX, frameY + strip.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);

	}

}
