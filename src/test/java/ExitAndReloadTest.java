import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, Yes, the farewell, the save; started again, the game loads what it saved, the unfinished game and the champion flag too. */
public class ExitAndReloadTest extends Midlet {

	@Test
	public void exitSavesToTheRecordStoreAndTheNextStartLoadsIt() throws Exception {

		// A new home directory each run: the file record store is kept under user.home, so the
		// second start can only read what this exit wrote.
		final File home = Files.createTempDirectory("quiz-home").toFile();
		System.setProperty("user.home", home.getPath());
		startIn(0, "--rms", "file");
		press(Canvas.LEFT);
		waitFor("the main menu", () -> Game.shownState == 1);
		Game.playerNames[0] = "ZED";
		Game.difficulty = 2;
		Game.highScoreNames[0][0] = "ZED";
		// a one-player game after its first question, and the champion unlocked
		Game.gameMode = 0;
		go(2);
		key('1');
		Game.hasWon = true;
		go(1);
		keyTo(-7, 20);
		key(-6);
		waitFor("the farewell", () -> Game.shownState == 12);
		waitFor("the exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));

		// Clears everything the save should bring back, so the asserts below pass only if the
		// second start loads it.
		Game.playerNames = null;
		Game.highScoreNames = null;
		Game.difficulty = 0;
		Game.savedGames = new byte[4][];
		Game.onePlayerSaved = false;
		Game.hasWon = false;
		startIn(0, "--rms", "file");
		assertEquals("ZED", Game.playerNames[0]);
		assertEquals(2, Game.difficulty);
		assertEquals("ZED", Game.highScoreNames[0][0]);
		assertTrue(Game.hasWon);
		assertTrue(Game.onePlayerSaved);
		press(Canvas.LEFT);
		waitFor("the main menu", () -> Game.shownState == 1);
		// With a saved one-player game, state 56 offers Continue; state 60 resumes at question 1,
		// the one after the single answer given before the exit.
		go(56);
		keyTo(canvas.getKeyCode(Canvas.FIRE), 60);
		assertEquals(1, (int) (Integer) field(current(), "number"));

	}

}
