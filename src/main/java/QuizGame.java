/*
 * reset starts a game, or only re-applies the keys if a game is still active. It reloads the
 * questions when the locale changes, then restores a saved game or shuffles a new one. ask
 * shuffles the four answers into the grid, wraps the text and starts the clock. update counts the
 * clock down, and keys or taps call answer. answer scores, plays a sound and saves the game; next
 * then asks the following question or ends with state 26. Scores, question order and saves live in
 * Game's static fields.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The quiz: ten questions a player against the clock, four answers in a 2x2 grid. */
public class QuizGame implements Component {

	public static final int defaultMode = 0;

	/** A game in progress. */
	public boolean active;

	private static final int questionsPerPlayer = 10;

	private final GameScreen screen;

	private final Random random = new Random();

	private int mode;

	private int playerCount;

	private int width;

	private int height;

	/** Five lines a question: the question, the right answer, three wrong ones. */
	private String[] questions;

	private String questionsLocale;

	/** The question being asked, 0 to total - 1. */
	private int number;

	private int total;

	private int rightCount;

	/** The answer shown in each cell: 0 is the right one. */
	int[] grid = new int[4];

	private int cell;

	/** The question and the answer of each cell, wrapped once a question. */
	private String[] questionLines;

	private final String[][] answerLines = new String[4][];

	private int framesLeft;

	private int clockFrames;

	private boolean halted;

	private boolean answered;

	/** The cell answered, or -1 when the time ran out. */
	private int chosen;

	private Player sound;

	/** The name of the sound last asked for. */
	String played;

	private Image avatar;

	/** Frames since the last key on a menu. */
	private static int idleFrames;

	public QuizGame(final GameScreen screen) {

		this.screen = screen;

	}

	/** The rules of mode m: 0 one player, 1 two players, 2 quick play, 3 champion. */
	public void setMode(final int m) {

		this.mode = m;
		// Only mode 1 has two players, who take alternate questions, so total is 20 there and 10
		// in every other mode.
		this.playerCount = m == 1 ? 2 : 1;
		this.total = QuizGame.questionsPerPlayer * this.playerCount;

	}

	public void setViewport(final int width, final int height) {

		this.width = width;
		this.height = height;

	}

	public void pause() {

		this.halted = true;

	}

	public void resume() {

		this.halted = false;

	}

	public void reset() {

		this.halted = false;

		// An active game keeps its question and clock when its screen comes back.
		if (this.active) {

			this.showKeys();
			return;

		}

		this.setMode(Game.gameMode);

		// questionsLocale starts out null, so the first reset always loads the questions.
		if (!Game.selectedLocale.equals(this.questionsLocale)) {

			this.questions = ResourceLoader.loadStrings("questions_" + Game.selectedLocale + ".dat", this);
			this.questionsLocale = Game.selectedLocale;

		}

		// A new game is shuffled when the player is not continuing, or when no saved record can be
		// read.
		if (!Game.continuingGame || !this.restore()) this.newGame();

		this.avatar = ResourceLoader.loadImage(Game.playerImagePaths[Game.avatarIndex]);
		this.active = true;
		this.ask();

	}

	private void newGame() {

		final int count = this.questions.length / 5;
		final int[] all = new int[count];

		for (int i = 0; i < count; i++) all[i] = i;

		for (int i = 0; i < this.total; i++) {

			// A partial Fisher-Yates shuffle: position i draws from the questions not yet used.
			// The file must hold at least total questions, or nextInt gets a bound of zero or less
			// and throws.
			final int j = i + this.random.nextInt(count - i);
			final int swap = all[i];
			all[i] = all[j];
			all[j] = swap;
			Game.answerOrder[i] = all[i];

		}

		this.number = 0;
		this.rightCount = 0;
		Game.playerScores[0] = 0;
		Game.playerScores[1] = 0;

	}

	private void ask() {

		// A full Fisher-Yates shuffle of the four answers; the cell holding 0 has the right one.
		for (int i = 0; i < 4; i++) this.grid[i] = i;

		for (int i = 3; i > 0; i--) {

			final int j = this.random.nextInt(i + 1);
			final int swap = this.grid[i];
			this.grid[i] = this.grid[j];
			this.grid[j] = swap;

		}

		final BitmapFont font = Game.buttonRenderer;
		// The question wraps to the width minus 16; each answer wraps to half the width minus 12,
		// to fit its cell.
		this.questionLines = font.wrapText(this.text(0), this.width - 16);
		for (int c = 0; c < 4; c++) this.answerLines[c] = font.wrapText(this.text(1 + this.grid[c]), this.width / 2 - 12);

		this.cell = 0;
		this.answered = false;
		// The time limit in seconds is 20 - 5 × difficulty: 20 s at difficulty 0, 10 s at
		// difficulty 2.
		this.clockFrames = (20 - 5 * Game.difficulty) * Game.framesPerSecond;
		this.framesLeft = this.clockFrames;
		this.showKeys();

	}

	private int player() {

		// With two players, even questions belong to player 0 and odd ones to player 1; with one
		// player it is always 0.
		return this.number % this.playerCount;

	}

	private String text(final int line) {

		return this.questions[Game.answerOrder[this.number] * 5 + line];

	}

	private void showKeys() {

		if (!this.answered) Game.selectMenuKeys.apply();
		else if (this.number + 1 < this.total) Game.nextMenuKeys.apply();
		else Game.nextKeys.apply();

	}

	public void update() {

		this.showKeys();

		// The clock stops once the question is answered, while the game is halted, or while the
		// game screen is paused.
		if (this.answered || this.halted || GameScreen.paused) return;

		if (--this.framesLeft <= 0) this.answer(-1);

	}

	public void onKey(final int key) {

		switch (key) {

			// Key 10 leaves for state 18 at any time; key 12 goes on only after an answer.
			case 10: Game.screenState = 18; return;
			case 12: if (this.answered) this.next(); return;

		}

		if (this.answered) {

			if (key == 5 || key == 6) this.next();
			return;

		}

		switch (key) {

			case 1:
			// Cells are laid out as 0 1 over 2 3. Bit 0 is the column and bit 1 the row, so cell 1
			// ^ 2 = 3 moves down.
			case 2: this.cell ^= 1; break;
			case 3:
			case 4: this.cell ^= 2; break;
			case 5:
			case 6: this.answer(this.cell); break;
			// Keys 18, 20, 24 and 26 answer cells 0 to 3 directly.
			case 18: this.answer(0); break;
			case 20: this.answer(1); break;
			case 24: this.answer(2); break;
			case 26: this.answer(3); break;

		}

	}

	private void answer(final int chosen) {

		this.answered = true;
		this.chosen = chosen;

		if (chosen >= 0) this.cell = chosen;

		if (chosen >= 0 && this.grid[chosen] == 0) {

			// 100 points plus 10 for each whole second left: 7.5 s left counts as 7, for 170.
			Game.playerScores[this.player()] += 100 + 10 * (this.framesLeft / Game.framesPerSecond);
			this.rightCount++;
			this.play("correct");

		} else {

			// A timeout plays the buzzer and a wrong pick plays "wrong". Either one vibrates for
			// 500 ms when the vibration setting is 0.
			this.play(chosen < 0 ? "buzzer" : "wrong");
			if (Game.vibrationSetting == 0) Display.getDisplay(this.screen.midlet).vibrate(500);

		}

		// After any answer but the last, the game is saved from the next question on; after the
		// last, the mode's save is cleared.
		this.save(this.number + 1 < this.total);
		this.showKeys();

	}

	private void next() {

		if (this.number + 1 < this.total) {

			this.number++;
			this.ask();
			return;

		}

		// the best player's score goes into the mode's table
		Game.playerIndex = Game.playerScores[1] > Game.playerScores[0] && this.playerCount > 1 ? 1 : 0;
		// Player 1 is picked only with two players and a strictly higher score, so a tie goes to
		// player 0.
		Game.score = Game.playerScores[Game.playerIndex];

		// The win flag is set only by a one-player game with every answer right.
		if (this.playerCount == 1 && this.rightCount == this.total) Game.hasWon = true;

		this.active = false;
		Game.screenState = 26;

	}

	private void play(final String name) {

		// Sound plays only when soundSetting is 0, and played is set only then.
		if (Game.soundSetting != 0) return;

		this.played = name;

		try {

			// The previous player is closed first, so only one sound is open at a time. A missing
			// file or an audio failure leaves the game silent.
			if (this.sound != null) this.sound.close();

			final InputStream in = this.getClass().getResourceAsStream("/" + name + ".wav");
			this.sound = Manager.createPlayer(in, "audio/x-wav");
			this.sound.start();

		} catch (Exception e) {}

	}

	/** Keeps the game of this mode, from the next question on, or clears it when the game is over. */
	private void save(final boolean keep) {

		byte[] record = null;

		if (keep) {

			try {

				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final DataOutputStream out = new DataOutputStream(bytes);

				// Record layout: next question number, right count, difficulty, avatar, then
				// score, character and mascot for each of two players, then total question
				// indices. restore reads them in the same order. One player makes 20 ints, which
				// is 80 bytes.
				out.writeInt(this.number + 1);
				out.writeInt(this.rightCount);
				out.writeInt(Game.difficulty);
				out.writeInt(Game.avatarIndex);

				for (int i = 0; i < 2; i++) {

					out.writeInt(Game.playerScores[i]);
					out.writeInt(Game.playerCharacters[i]);
					out.writeInt(Game.playerMascots[i]);

				}

				for (int i = 0; i < this.total; i++) out.writeInt(Game.answerOrder[i]);

				record = bytes.toByteArray();

			} catch (Exception e) {}

		}

		// A null record means no saved game for this mode.
		Game.savedGames[this.mode] = record;

		switch (this.mode) {

			case 0: Game.onePlayerSaved = keep; break;
			case 1: Game.twoPlayersSaved = keep; break;
			case 2: Game.quickPlaySaved = keep; break;
			case 3: Game.championSaved = keep; break;

		}

	}

	private boolean restore() {

		final byte[] record = Game.savedGames[this.mode];

		if (record == null) return false;

		try {

			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));

			this.number = in.readInt();
			this.rightCount = in.readInt();
			Game.difficulty = in.readInt();
			Game.avatarIndex = in.readInt();

			for (int i = 0; i < 2; i++) {

				Game.playerScores[i] = in.readInt();
				Game.playerCharacters[i] = in.readInt();
				Game.playerMascots[i] = in.readInt();

			}

			// reset calls setMode before restore, so total matches the length that was saved.
			for (int i = 0; i < this.total; i++) Game.answerOrder[i] = in.readInt();

			return true;

		} catch (Exception e) {

			return false;

		}

	}

	private int cellLeft(final int c) {

		// The column comes from bit 0: with width 240, the cells start at x 4 and 124.
		return 4 + (c & 1) * (this.width / 2);

	}

	private int cellTop(final int c) {

		// The rows begin at three fifths of the height, one fifth apart: with height 320, at 192
		// and 256.
		return this.height * 3 / 5 + (c >> 1) * (this.height / 5);

	}

	private int cellAt(final int x, final int y) {

		for (int c = 0; c < 4; c++) {

			// The hit box is the same width/2 - 8 by height/5 - 4 rectangle that render fills, so
			// a tap in a gap finds no cell.
			if (x >= this.cellLeft(c) && x < this.cellLeft(c) + this.width / 2 - 8 && y >= this.cellTop(c) && y < this.cellTop(c) + this.height / 5 - 4) return c;

		}

		return -1;

	}

	/** A tap on an answer answers it. */
	public void pointerPressed(final int x, final int y) {

		final int c = this.cellAt(x, y);

		if (c >= 0 && !this.answered) this.answer(c);

	}

	/** A drag onto an answer moves the highlight there. */
	public void pointerDragged(final int x, final int y) {

		final int c = this.cellAt(x, y);

		if (c >= 0 && !this.answered) this.cell = c;

	}

	public void render(final Graphics g) {

		final BitmapFont font = Game.buttonRenderer;
		final int line = font.lineHeight;
		final int player = this.player();

		font.drawString(g, Game.labels[25] + " " + (this.number + 1) + "/" + this.total, 4, 4, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, Game.labels[30] + ": " + Game.playerScores[player], this.width - 4, 4, Graphics.TOP | Graphics.RIGHT);

		// the player: name, then character and mascot, or the avatar in quick play
		int y = 4 + line;
		if (this.mode == 2) {

			font.drawString(g, Game.avatarNames[Game.avatarIndex], 4, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.avatar, this.width - 4, y, Graphics.TOP | Graphics.RIGHT);

		} else {

			font.drawString(g, Game.playerNames[player], 4, y, Graphics.TOP | Graphics.LEFT);
			// Each strip holds mascotCount frames side by side.
			final int mascotWidth = Game.mascotsImage.getWidth() / Game.mascotCount;
			final int charWidth = Game.charactersImage.getWidth() / Game.mascotCount;
			this.drawFrame(g, Game.mascotsImage, Game.playerMascots[player], this.width - 4 - mascotWidth, y);
			this.drawFrame(g, Game.charactersImage, Game.playerCharacters[player], this.width - 8 - mascotWidth - charWidth, y);

		}

		// the clock, or the result once answered
		y += Game.charactersImage.getHeight() + 4;
		g.setColor(0xFFFFFF);

		if (this.answered) {

			// Label 21 is shown for a timeout, 7 for a right answer and 20 for a wrong one.
			final int result = this.chosen < 0 ? 21 : this.grid[this.chosen] == 0 ? 7 : 20;
			font.drawString(g, Game.labels[result], Game.centerX, y - 6, Graphics.TOP | Graphics.HCENTER);

		} else {

			g.drawRect(Game.centerX - Game.clockWidth / 2, y, Game.clockWidth, 6);
			// The bar shrinks as time runs out: with clockWidth 100 and half the time left, 50
			// pixels are filled.
			g.fillRect(Game.centerX - Game.clockWidth / 2, y, Game.clockWidth * this.framesLeft / this.clockFrames, 6);

		}

		final String[] lines = this.questionLines;
		for (int i = 0; i < lines.length; i++) font.drawString(g, lines[i], Game.centerX, y + 12 + i * line, Graphics.TOP | Graphics.HCENTER);

		for (int c = 0; c < 4; c++) {

			int color = c == this.cell ? 0xF08020 : 0x4F73EB;
			// After an answer, the right cell takes 0x30A030 and a wrong pick 0xC03030. On a
			// timeout, the highlighted cell keeps its colour.
			if (this.answered && this.grid[c] == 0) color = 0x30A030;
			else if (this.answered && c == this.chosen) color = 0xC03030;

			g.setColor(color);
			g.fillRect(this.cellLeft(c), this.cellTop(c), this.width / 2 - 8, this.height / 5 - 4);

			final String[] answer = this.answerLines[c];
			// cellLeft + width/4 - 4 is the centre of a cell width/2 - 8 wide.
			for (int i = 0; i < answer.length; i++) font.drawString(g, answer[i], this.cellLeft(c) + this.width / 4 - 4, this.cellTop(c) + 3 + i * line, Graphics.TOP | Graphics.HCENTER);

		}

	}

	private void drawFrame(final Graphics g, final Image strip, final int frame, final int x, final int y) {

		final int width = strip.getWidth() / Game.mascotCount;

		// The clip shows one frame's width; the strip is shifted left by frame × width to bring
		// that frame under it. The clip is then reset to the full screen.
		g.setClip(x, y, width, strip.getHeight());
		g.drawImage(strip, x - frame * width, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

	}

	/** The menus' idle hint: counts the frames without a key. */
	public static void updateHud() {

		QuizGame.idleFrames++;

	}

	/** After four seconds without a key, the hint shows above the soft keys. */
	public static void paintHud(final Graphics g) {

		// At 20 frames a second, the hint appears after 80 frames without a key.
		if (QuizGame.idleFrames > Game.framesPerSecond * 4) Game.buttonRenderer.drawString(g, Game.labels[45], Game.centerX, Game.playHeight - Game.buttonRenderer.lineHeight, Graphics.TOP | Graphics.HCENTER);

	}

	public static void resetHudTimer() {

		QuizGame.idleFrames = 0;

	}

}
