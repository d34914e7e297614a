/*
 * Starts with the JAD's properties and listens on MicroEmulator's Message to capture the text
 * shown when the game opens a URL. It checks the main menu's item 4 and opens it. Then, with
 * Game.operatorMode set to 1, it checks that choosing the item ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The JAD's operator item opens its URL through platformRequest; in mode 1 the game exits after. */
public class OperatorTest extends Midlet {

	private static volatile String message = "";

	@Test
	public void operatorItemOpensTheUrlAndModeOneExits() throws Exception {

		Message.addListener((level, title, text, error) -> message = text);
		startIn(0, "--propertiesjad", "src/main/resources/quiz.jad");
		press(Canvas.LEFT);
		waitFor("the main menu", () -> Game.shownState == 1);
		final Menu main = (Menu) current();
		assertEquals("More games", main.items[4].label);
		// UP from the first item wraps round to item 4.
		press(Canvas.UP);
		press(Canvas.FIRE);
		waitFor("the URL", () -> message.endsWith("http://localhost:8080/more-games"));
		assertEquals(GameMIDlet.class, MIDletBridge.getCurrentMIDlet().getClass());

		go(1);
		Game.operatorMode = 1;
		press(Canvas.FIRE);
		waitFor("the exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));

	}

}
