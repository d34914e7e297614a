/*
 * Plays whole quizzes on one English MIDlet and reads or sets QuizGame's private fields by
 * reflection to check scores, turns, timing and saves. newGame sets the mode and level and jumps
 * straight to state 2, while the first test reaches the quiz through the menus. right finds the
 * correct corner, the one whose grid entry is 0. answer presses that corner's key or the next
 * corner's key, then checks that the question counts as answered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The quiz, through the real MIDlet. */
public class QuizTest extends Midlet {

	/** The keys 1, 3, 7 and 9 answer the four corners. */
	private static final int[] CORNERS = {'1', '3', '7', '9'};

	@BeforeClass
	public static void startMidlet() throws Exception {

		startIn(0);

	}

	/** Starts a new game of a mode from the main menu, as GameScreen's states 56-59 set it up. */
	private static QuizGame newGame(final int mode) throws Exception {

		go(1);
		Game.gameMode = mode;
		// Modes 0 and 1 use level 0 and the others use mode - 1: mode 2 gives 1 and mode 3 gives
		// 2.
		Game.levelIndex = mode < 2 ? 0 : mode - 1;
		go(2);
		return (QuizGame) current();

	}

	private static int right(final QuizGame quiz) {

		for (int c = 0; c < 4; c++) if (quiz.grid[c] == 0) return c;
		throw new AssertionError("no right answer");

	}

	private static void answer(final QuizGame quiz, final boolean right) throws Exception {

		// A wrong answer takes the next corner round, so it is never the right one: right corner 3
		// gives corner 0, key '1'.
		key(CORNERS[(right(quiz) + (right ? 0 : 1)) % 4]);
		assertTrue((Boolean) field(quiz, "answered"));

	}

	private static int number(final QuizGame quiz) throws Exception {

		return (Integer) field(quiz, "number");

	}

	private static void set(final QuizGame quiz, final String name, final int value) throws Exception {

		final Field field = QuizGame.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(quiz, value);

	}

	@Test
	public void onePlayerGameScoresAndEntersTheTable() throws Exception {

		// no saved game: the difficulty menu comes first
		Game.onePlayerSaved = false;
		go(14);
		((Menu) current()).selectedIndex = 0;
		// Play's first mode, then the name menu's Next, the character and the mascot lead into the
		// quiz.
		keyTo(canvas.getKeyCode(Canvas.FIRE), 56);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 62);
		final MenuItem next = ((Menu) current()).items[1];
		canvas.pointerPressed(next.x, next.y + 1);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 65);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 51);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 2);
		final QuizGame quiz = (QuizGame) current();
		assertEquals(0, number(quiz));

		// a corner key, with five and a half seconds left: 100 + 10 x 5
		set(quiz, "framesLeft", Game.framesPerSecond * 11 / 2);
		answer(quiz, true);
		assertEquals(150, Game.playerScores[0]);
		key(-6);

		// the arrows and fire
		assertEquals(1, number(quiz));
		final int cell = right(quiz);
		// Corner bit 0 is the column and bit 1 the row, so RIGHT and DOWN from the first cell
		// reach it.
		if ((cell & 1) == 1) press(Canvas.RIGHT);
		if ((cell & 2) == 2) press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertTrue(Game.playerScores[0] > 150);
		press(Canvas.FIRE);

		// a tap on the answer
		final int c = right(quiz);
		// Answer cells start 4 pixels in and three fifths down, each half the play width wide and
		// a fifth of the play height tall; corner 3 is hit at 4 + playWidth / 2 + 5, playHeight *
		// 4 / 5 + 5.
		canvas.pointerPressed(4 + (c & 1) * (Game.playWidth / 2) + 5, Game.playHeight * 3 / 5 + (c >> 1) * (Game.playHeight / 5) + 5);
		assertEquals(0, quiz.grid[(Integer) field(quiz, "chosen")]);
		key(-6);

		while (number(quiz) < 9) {

			answer(quiz, true);
			key(-6);

		}
		answer(quiz, true);
		assertEquals("the last question's keys", 0, Dialog.rightCode);
		final int score = Game.playerScores[0];
		keyTo(-6, 26);
		// highlightRow marks the table row the new score went into.
		final int row = (Integer) field(field(current(), "content"), "highlightRow");
		assertEquals(score, Game.highScores[0][row]);
		assertEquals(Game.playerNames[0], Game.highScoreNames[0][row]);
		assertTrue("every answer right", Game.hasWon);
		assertFalse("a finished game leaves no Continue", Game.onePlayerSaved);
		keyTo(-7, 1);
		Game.hasWon = false;

	}

	@Test
	public void clockRunsOutStopsWhilePausedAndTimeUpIsWrong() throws Exception {

		Game.difficulty = 2;
		final QuizGame quiz = newGame(0);
		assertEquals(10 * Game.framesPerSecond, field(quiz, "clockFrames"));
		canvas.hideNotify();
		// framesLeft must not move while the game is paused, nor while the in-game menu, state 18,
		// is shown.
		final Object paused = field(quiz, "framesLeft");
		Thread.sleep(300);
		assertEquals(paused, field(quiz, "framesLeft"));
		key(-7);
		keyTo(-7, 18);
		final Object inMenu = field(quiz, "framesLeft");
		Thread.sleep(300);
		assertEquals(inMenu, field(quiz, "framesLeft"));
		keyTo(-7, 2);
		set(quiz, "framesLeft", 3);
		// Three frames run out within the wait; time up counts as answered, with chosen -1 and no
		// points.
		waitFor("time up", () -> (Boolean) field(quiz, "answered"));
		assertEquals(-1, field(quiz, "chosen"));
		assertEquals(0, Game.playerScores[0]);
		while (number(quiz) < 9) {

			key(-6);
			answer(quiz, true);

		}
		keyTo(-6, 26);
		// One missed question leaves Game.hasWon unset even though the rest were right.
		assertFalse(Game.hasWon);
		Game.difficulty = 0;

	}

	@Test
	public void twoPlayersTakeTurnsAndTheBestEntersTheTable() throws Exception {

		final QuizGame quiz = newGame(1);
		// Two players get 20 questions and take them in turns.
		assertEquals(20, field(quiz, "total"));
		for (int i = 0; i < 20; i++) {

			if (i > 0) key(-6);
			// player 2 answers right, player 1 wrong
			answer(quiz, i % 2 == 1);

		}
		assertEquals(0, Game.playerScores[0]);
		assertTrue(Game.playerScores[1] > 0);
		final int score = Game.playerScores[1];
		keyTo(-6, 26);
		// The better player, index 1, is the one entered in the table.
		assertEquals(1, Game.playerIndex);
		final int row = (Integer) field(field(current(), "content"), "highlightRow");
		assertEquals(score, Game.highScores[0][row]);
		assertEquals(Game.playerNames[1], Game.highScoreNames[0][row]);

	}

	@Test
	public void inGameMenuBackCarriesOnAndQuitReturnsToTheMainMenu() throws Exception {

		final QuizGame quiz = newGame(0);
		answer(quiz, true);
		key(-6);
		keyTo(-7, 18);
		// Back from the in-game menu returns to the same question.
		keyTo(-7, 2);
		assertEquals(1, number(quiz));
		keyTo(-7, 18);
		((Menu) current()).selectedIndex = 3;
		// Item 3 leads to state 19, where fire returns to the main menu and ends the game.
		keyTo(canvas.getKeyCode(Canvas.FIRE), 19);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 1);
		assertFalse(quiz.active);

	}

	@Test
	public void savedGameContinuesAtTheSameQuestionAndNewGameStartsAfresh() throws Exception {

		final QuizGame quiz = newGame(2);
		answer(quiz, true);
		key(-6);
		answer(quiz, false);
		final int score = Game.playerScores[0];
		// Quick play saved the game after an answer, so re-entering state 58 offers labels[22] as
		// item 0.
		assertTrue(Game.quickPlaySaved);
		go(1);
		// Zeroing the score shows that continuing restores the saved score.
		Game.playerScores[0] = 0;
		go(58);
		assertEquals(Game.labels[22], ((Menu) current()).items[0].label);
		((Menu) current()).selectedIndex = 0;
		keyTo(canvas.getKeyCode(Canvas.FIRE), 60);
		assertEquals(2, number(quiz));
		assertEquals(score, Game.playerScores[0]);
		go(1);
		go(58);
		((Menu) current()).selectedIndex = 1;
		// Item 1 starts a new game from question 0 with a score of 0.
		keyTo(canvas.getKeyCode(Canvas.FIRE), 61);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 2);
		assertEquals(0, number(quiz));
		assertEquals(0, Game.playerScores[0]);

	}

	@Test
	public void soundsPlayOnlyWithSoundOn() throws Exception {

		final QuizGame quiz = newGame(0);
		// Clearing played shows whether an answer records a sound; only soundSetting 0 records
		// one.
		quiz.played = null;
		Game.soundSetting = 1;
		answer(quiz, true);
		assertNull(quiz.played);
		key(-6);
		Game.soundSetting = 0;
		answer(quiz, false);
		assertEquals("wrong", quiz.played);

	}

	@Test
	public void idleHintShowsAfterFourSecondsAndAKeyHidesIt() throws Exception {

		go(1);
		// Right after a key press no hint shows; 4.5 seconds later it does.
		press(Canvas.DOWN);
		assertEquals(0, hintPixels());
		Thread.sleep(4500);
		assertTrue(hintPixels() > 0);
		press(Canvas.UP);
		assertEquals(0, hintPixels());

	}

	/** White pixels in the line above the soft keys. */
	private static int hintPixels() {

		final Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
		// Paints the whole canvas off screen and then reads back only the band.
		canvas.paint(image.getGraphics());
		// The band is one text line high and ends at playHeight, where the soft keys begin.
		final int top = Game.playHeight - Game.buttonRenderer.lineHeight;
		final int[] pixels = new int[Game.screenWidth * (Game.playHeight - top)];
		image.getRGB(pixels, 0, Game.screenWidth, 0, top, Game.screenWidth, Game.playHeight - top);
		int count = 0;
		for (int i = 0; i < pixels.length; i++) if ((pixels[i] & 0xFFFFFF) == 0xFFFFFF) count++;
		return count;

	}

}
