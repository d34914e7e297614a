import javax.microedition.lcdui.Graphics;

/** The title, and a blinking "Press any key": any key opens the main menu. */
public class TitleScreen implements Component {

	private int frames;

	public void reset() {

		this.frames = 0;
		Game.noKeys.apply();

	}

	public void update() {

		// Only grows; render takes it modulo framesPerSecond, so at 30 fps the text shows for
		// frames 0 to 19 of every 30.
		this.frames++;

	}

	public void onKey(final int key) {

		Game.screenState = 1;

	}

	public void render(final Graphics g) {

		Game.buttonRenderer.drawString(g, Game.labels[44], Game.centerX, Game.centerY - Game.buttonRenderer.lineHeight * 2, Graphics.TOP | Graphics.HCENTER);

		// on for two thirds of a second, off for one third
		if (this.frames % Game.framesPerSecond < Game.framesPerSecond * 2 / 3) Game.buttonRenderer.drawString(g, Game.labels[6], Game.centerX, Game.centerY + Game.buttonRenderer.lineHeight, Graphics.TOP | Graphics.HCENTER);

	}

}
