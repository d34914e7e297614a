/*
 * Drives the real MIDlet through the language menu, main menu, Play menu, options, help, about,
 * high scores and pause. All the tests share one MIDlet started once. Each test begins in the
 * state the previous one left, so they must run in name order. The first test picks French, and
 * later checks compare labels against Game.labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, the menus, options, info, high scores and pause, through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest extends Midlet {

	@BeforeClass
	public static void startMidlet() throws Exception {

		start();

	}

	@Test
	public void a_languageMenuThenLoadingThenTitleThenMainMenuInThatLanguage() throws Exception {

		final Menu languages = (Menu) current();
		assertEquals("English", languages.items[0].label);
		assertEquals("Fran\u00e7ais", languages.items[1].label);
		// DOWN moves to the second item, Français, before fire picks it.
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		waitFor("loading", () -> canvas.screen.loading);
		waitFor("the title", () -> Game.shownState == 0);
		press(Canvas.LEFT);
		waitFor("the main menu", () -> Game.shownState == 1);
		assertEquals("Jouer", ((Menu) current()).items[0].label);
		assertEquals("Choisir", Dialog.leftLabel);

	}

	@Test
	public void b_menusSkipDisabledItemsTheSoftKeysActAndATapSelects() throws Exception {

		go(14);
		final Menu play = (Menu) current();
		assertFalse(play.items[3].enabled);
		// From the first item, UP wraps round and lands on item 2, so the disabled item 3 is never
		// stopped on; DOWN from there wraps back to 0.
		press(Canvas.UP);
		assertEquals(2, play.selectedIndex);
		press(Canvas.DOWN);
		assertEquals(0, play.selectedIndex);
		keyTo(-7, 1);
		final Menu main = (Menu) current();
		// A tap on the middle of item 2 selects it, and key -6 then opens state 37.
		canvas.pointerPressed(main.items[2].x, main.items[2].y + main.items[2].height / 2);
		assertEquals(2, main.selectedIndex);
		keyTo(-6, 37);
		keyTo(-7, 1);

	}

	@Test
	public void c_optionsToggleAndLastScoresShowsTheTable() throws Exception {

		go(3);
		final Menu options = (Menu) current();
		assertTrue(options.items[0].label.endsWith(Game.labels[11]));
		press(Canvas.FIRE);
		assertEquals(1, Game.soundSetting);
		assertTrue(options.items[0].label.endsWith(Game.labels[10]));
		press(Canvas.DOWN);
		// Key -6 toggles the selected option just as fire does.
		key(-6);
		assertEquals(1, Game.vibrationSetting);
		assertTrue(options.items[1].label.endsWith(Game.labels[10]));
		// These presses switch vibration and then sound back, so both settings end at 0.
		press(Canvas.FIRE);
		press(Canvas.UP);
		press(Canvas.FIRE);
		assertEquals(0, Game.soundSetting);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 22);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 26);
		assertTrue(current() instanceof Button);
		keyTo(-7, 1);

	}

	@Test
	public void d_helpPagesAndAboutShowsTheVersion() throws Exception {

		go(37);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 36);
		final Object help = field(current(), "content");
		press(Canvas.DOWN);
		// Waits for the page turn to finish scrolling before the tap.
		waitFor("the next page", () -> ((Integer) field(help, "page")) == 1 && !((Boolean) field(help, "scrolling")));
		// a tap on the up arrow's place pages back
		canvas.pointerPressed(Game.screenWidth * 3 / 8, Game.playHeight - Game.softKeyHeight);
		waitFor("the first page", () -> ((Integer) field(help, "page")) == 0);
		keyTo(-7, 37);
		press(Canvas.DOWN);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 29);
		final String[] about = (String[]) field(field(current(), "content"), "labels");
		assertEquals("9.9.9", about[about.length - 1]);
		keyTo(-7, 37);

	}

	@Test
	public void e_highScoreTablesAndChampionLockedUntilWon() throws Exception {

		go(38);
		// Item 2 stays disabled until Game.hasWon is set.
		assertFalse(((Menu) current()).items[2].enabled);
		press(Canvas.DOWN);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 54);
		assertEquals(1, Game.levelIndex);
		assertEquals("Daniel", Game.highScoreNames[1][0]);
		assertEquals(1000, Game.highScores[1][0]);
		keyTo(-7, 38);
		Game.hasWon = true;
		// Re-entering state 38 by way of the main menu shows item 2 enabled; hasWon is cleared
		// afterwards so later tests see it unset.
		go(1);
		go(38);
		assertTrue(((Menu) current()).items[2].enabled);
		Game.hasWon = false;

	}

	@Test
	public void f_pauseShowsContinueAndContinueBringsTheScreenBack() throws Exception {

		go(1);
		// hideNotify pauses the game, and the pause dialog takes the soft keys, with code 16 on
		// the right.
		canvas.hideNotify();
		assertTrue(GameScreen.paused);
		assertEquals(16, Dialog.rightCode);
		assertEquals(Game.labels[22], Dialog.rightLabel);
		final Menu main = (Menu) current();
		final int selected = main.selectedIndex;
		// While the game is paused, DOWN leaves the menu selection alone.
		press(Canvas.DOWN);
		assertEquals(selected, main.selectedIndex);
		key(-7);
		assertFalse(GameScreen.paused);
		// SoftKeys.apply skips Dialog while paused, so the menu's own keys come back only on a
		// later apply after resuming.
		waitFor("the menu's soft keys", () -> Dialog.rightCode == 9);
		// pauseApp pauses the game the same way hideNotify does.
		midlet.pauseApp();
		assertTrue(GameScreen.paused);
		key(-7);
		assertFalse(GameScreen.paused);

	}

}
