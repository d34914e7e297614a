/*
 * The canvas is built on the first start only and shown again on each start. A pause asks the game
 * screen for its pause dialog, and destroying the app writes save data first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {

		if (this.canvas == null) this.canvas = new MainCanvas(this);
		Display.getDisplay(this).setCurrent(this.canvas);

	}

	protected void pauseApp() {

		// canvas.screen stays null until the canvas thread has started the game.
		if (this.canvas.screen != null) this.canvas.screen.showPauseDialog();

	}

	protected void destroyApp(final boolean unconditional) {

		if (this.canvas != null && this.canvas.screen != null) this.canvas.screen.writeSaveData();

	}

	public void exit() {

		this.destroyApp(true);
		this.notifyDestroyed();

	}

}
