/*
 * Walks each Play mode through its setup screens on one English MIDlet, and each test starts from
 * the main menu through play. play sets Game.hasWon so that only the champion mode, index 3, sees
 * it set, then moves DOWN from item 0 to the mode. next taps item 1 of a name menu and fires it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Names, characters, mascots and avatars for each mode, through the real MIDlet. */
public class PlayerSetupTest extends Midlet {

	private static final int FIRE = Canvas.FIRE;

	@BeforeClass
	public static void startMidlet() throws Exception {

		startIn(0);

	}

	/** Play, then the mode at index in the Play menu. */
	private static void play(final int mode, final int state) throws Exception {

		go(1);
		Game.hasWon = mode == 3;
		keyTo(canvas.getKeyCode(FIRE), 14);
		((Menu) current()).selectedIndex = 0;
		for (int i = 0; i < mode; i++) press(Canvas.DOWN);
		keyTo(canvas.getKeyCode(FIRE), state);

	}

	/** On a name menu, a tap on Next, then fire. */
	private static void next(final int state) throws Exception {

		final MenuItem next = ((Menu) current()).items[1];
		// One pixel below the item's top edge lies inside the item.
		canvas.pointerPressed(next.x, next.y + 1);
		keyTo(canvas.getKeyCode(FIRE), state);

	}

	@Test
	public void onePlayerTypesANameThenChoosesCharacterAndMascot() throws Exception {

		play(0, 56);
		// DOWN then fire takes the second difficulty, stored as 1.
		press(Canvas.DOWN);
		keyTo(canvas.getKeyCode(FIRE), 63);
		assertEquals(1, Game.difficulty);
		final MenuItem name = ((Menu) current()).items[0];
		canvas.pointerPressed(name.x, name.y + 1);
		key(-6);
		for (final int digit : new int[] {'2', '2', '9', '9', '9', '5', '9', '9'}) key(digit);
		// The pause outlasts the key's letter timeout, so the following presses of 9 start a new
		// letter.
		Thread.sleep(1200);
		for (final int digit : new int[] {'9', '9', '9', '9'}) key(digit);
		Thread.sleep(1200);
		key('5');
		key(-7);
		assertEquals("Edit shows the letters typed", "BYJXZ_", ((Menu) current()).items[0].label);
		key(-6);
		assertEquals("BYJXZ", Game.playerNames[0]);
		next(65);
		final int character = Game.playerCharacters[0];
		final int mascot = Game.playerMascots[0];
		press(Canvas.RIGHT);
		keyTo(canvas.getKeyCode(FIRE), 51);
		// RIGHT steps the character forward by one of four, with wrap-around.
		assertEquals((character + 1) % 4, Game.playerCharacters[0]);
		press(Canvas.LEFT);
		keyTo(canvas.getKeyCode(FIRE), 2);
		// LEFT steps the mascot back: (m + 4) % 5 is m - 1 wrapped, so 0 gives 4.
		assertEquals((mascot + 4) % 5, Game.playerMascots[0]);
		go(49);
		assertEquals("BYJXZ", ((Menu) current()).items[0].label);

	}

	@Test
	public void twoPlayersSetUpInTurnAndPlayerTwoCannotTakePlayerOnesCharacter() throws Exception {

		play(1, 57);
		next(65);
		keyTo(canvas.getKeyCode(FIRE), 51);
		// In two-player mode, player 1's mascot choice leads to state 50 and player 2's setup.
		keyTo(canvas.getKeyCode(FIRE), 50);
		next(66);
		Game.playerCharacters[1] = Game.playerCharacters[0];
		// Re-entering states 50 and 66 makes the selector's reset load the forced duplicate, so it
		// opens locked.
		go(50);
		go(66);
		press(FIRE);
		assertEquals("only Back on the taken character", 0, Dialog.leftCode);
		// lockedKeys is in force, and fire leaves the state unchanged.
		assertEquals(66, Game.shownState);
		press(Canvas.RIGHT);
		keyTo(canvas.getKeyCode(FIRE), 52);
		assertEquals((Game.playerCharacters[0] + 1) % 4, Game.playerCharacters[1]);
		keyTo(canvas.getKeyCode(FIRE), 2);

	}

	@Test
	public void quickPlayAvatarsAreLockedUntilWonThenSelectStarts() throws Exception {

		play(2, 58);
		// Two steps right reach avatar 2, which is locked because play cleared Game.hasWon.
		press(Canvas.RIGHT);
		press(Canvas.RIGHT);
		press(FIRE);
		assertEquals(58, Game.shownState);
		assertEquals(0, Dialog.leftCode);
		// a tap on the left arrow, then Select
		canvas.pointerPressed(Game.leftArrowX + 2, Game.arrowTop + 2);
		// The tap moves back to avatar 1, which key -6 then chooses.
		keyTo(-6, 2);
		assertEquals(1, Game.avatarIndex);

	}

	@Test
	public void championOnceWonGoesThroughNameCharacterAndMascot() throws Exception {

		play(3, 59);
		next(65);
		keyTo(canvas.getKeyCode(FIRE), 51);
		keyTo(canvas.getKeyCode(FIRE), 2);
		Game.hasWon = false;

	}

	@Test
	public void backAtEachStepAndTapsOnTheSelector() throws Exception {

		play(0, 56);
		keyTo(canvas.getKeyCode(FIRE), 62);
		next(65);
		final int character = Game.playerCharacters[0];
		final int middle = Game.playHeight / 2;
		// Taps at the right edge, the left edge twice and the centre make one step forward, two
		// steps back and a choice, giving (c + 3) % 4.
		canvas.pointerPressed(Game.screenWidth - 2, middle);
		canvas.pointerPressed(2, middle);
		canvas.pointerPressed(2, middle);
		canvas.pointerPressed(Game.screenWidth / 2, middle);
		waitFor("the mascot", () -> Game.shownState == 51);
		assertEquals((character + 3) % 4, Game.playerCharacters[0]);
		keyTo(-7, 49);
		keyTo(-7, 14);
		go(58);
		keyTo(-7, 1);

	}

}
