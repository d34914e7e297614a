/*
 * A thread started by the constructor waits until the canvas is shown. Holding the lock, it loads
 * the font, finds up to four locales that have label files and starts GameScreen. It then runs
 * fixed-rate frames: update under the lock, then repaint and serviceRepaints, then sleep for what
 * is left of the frame. Key, pointer and hide events take the same lock, so they never run in the
 * middle of an update.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The full-screen canvas: it starts GameScreen, runs its frames and hands it the keys and taps. */
public class MainCanvas extends Canvas implements Runnable {

	/**
	 * Stays null until startGame returns, and every handler and paint does nothing while it is
	 * null.
	 */
	public GameScreen screen;

	private final GameMIDlet midlet;

	private boolean running;

	/** Keys and frames take turns on the game's state. */
	private final Object lock = new Object();

	public MainCanvas(final GameMIDlet midlet) {

		this.midlet = midlet;
		this.setFullScreenMode(true);
		this.running = true;
		new Thread(this).start();

	}

	/** Sets what GameScreen.start() reads and nothing else sets, once the canvas shows full screen. */
	private void startGame() {

		Game.buttonRenderer = BitmapFont.load("/fnt-qa.shf", 0xFFFFFF);
		// The soft key bar is the font height plus 6 pixels.
		Game.softKeyHeight = Game.buttonRenderer.height + 6;

		final int[] found = new int[4];
		int count = 0;

		// found holds indices into Game.localeCodes of the locales whose label file loads, at most
		// four. With six codes and files for codes 0 and 2, localeOffsets becomes {0, 2}.
		for (int i = 0; i < Game.localeCodes.length && count < found.length; i++) {

			if (ResourceLoader.loadStrings("labels_" + Game.localeCodes[i] + ".dat", this) != null) found[count++] = i;

		}

		Game.localeOffsets = new int[count];
		System.arraycopy(found, 0, Game.localeOffsets, 0, count);

		// With exactly one locale it is chosen here; with several, selectedLanguage and
		// selectedLocale are left as they are.
		if (count == 1) {

			Game.selectedLanguage = Game.localeOffsets[0];
			Game.selectedLocale = Game.localeCodes[Game.selectedLanguage];

		}

		final GameScreen screen = new GameScreen(this, this.midlet, this.getWidth(), this.getHeight());
		screen.start();
		// screen is assigned only after start(), so input and painting begin once the game is
		// ready.
		this.screen = screen;

	}

	public void run() {

		try {

			while (this.running && !this.isShown()) Thread.sleep(20);

			synchronized (this.lock) {

				this.startGame();

			}

			while (this.running) {

				final long start = System.currentTimeMillis();

				synchronized (this.lock) {

					this.screen.update();

				}

				this.repaint();
				this.serviceRepaints();

				// Example: at 20 frames a second the budget is 50 ms. If update and paint took 30
				// ms, it sleeps 20. If they ran over budget, it still sleeps 1 ms.
				final long wait = 1000 / Game.framesPerSecond - (System.currentTimeMillis() - start);
				Thread.sleep(wait > 1 ? wait : 1);

			}

		} catch (InterruptedException e) {}

	}

	protected void paint(final Graphics g) {

		if (this.screen == null) return;

		// A landscape canvas shows the orientation message of the selected language instead of the
		// game. The message is wrapped to 90% of the width and centred vertically.
		if (this.getWidth() > this.getHeight()) {

			g.setColor(0x482E92);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			final String[] lines = Game.buttonRenderer.wrapText(Game.orientationMessages[Game.selectedLanguage], this.getWidth() * 9 / 10);
			final int top = (this.getHeight() - lines.length * Game.buttonRenderer.lineHeight) / 2;

			for (int i = 0; i < lines.length; i++) Game.buttonRenderer.drawString(g, lines[i], this.getWidth() / 2, top + i * Game.buttonRenderer.lineHeight, Graphics.TOP | Graphics.HCENTER);

			return;

		}

		this.screen.paint(g);
		Dialog.paint(g);

	}

	protected void keyPressed(final int keyCode) {

		if (this.screen == null) return;

		synchronized (this.lock) {

			if (keyCode == -6 || keyCode == -7) {

				// Key codes -6 and -7 take the left or right soft key command from Dialog. Code 0
				// means no command.
				final int code = keyCode == -6 ? Dialog.leftCode : Dialog.rightCode;

				// Command 16 resumes even while the game is paused; any other command is dropped
				// while paused.
				if (code == 16) this.screen.resume();
				else if (code != 0 && !GameScreen.paused) this.screen.handleKey(code);

			} else if (!GameScreen.paused) {

				int gameAction = 0;

				try {

					// getGameAction throws for a key code that is not valid. gameAction then stays
					// 0, and mapKey gets the raw code alone.
					gameAction = this.getGameAction(keyCode);

				} catch (IllegalArgumentException e) {}

				this.screen.handleKey(this.screen.mapKey(keyCode, gameAction));

			}

		}

	}

	protected void pointerPressed(final int x, final int y) {

		if (this.screen == null || GameScreen.paused) return;

		synchronized (this.lock) {

			this.screen.onPointerPressed(x, y);

		}

	}

	protected void pointerDragged(final int x, final int y) {

		if (this.screen == null || GameScreen.paused) return;

		synchronized (this.lock) {

			this.screen.onPointerDragged(x, y);

		}

	}

	protected void hideNotify() {

		if (this.screen == null) return;

		synchronized (this.lock) {

			// The pause dialog shows on hide only when the screen says it can pause.
			if (this.screen.canPause()) this.screen.showPauseDialog();

		}

	}

	public void exitGame() {

		// Clearing running ends the frame loop after its current frame.
		this.running = false;
		this.midlet.exit();

	}

}
