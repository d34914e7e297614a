import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real GameMIDlet in MicroEmulator, headless and in this JVM, and presses its keys. */
public class Midlet {

	public static GameMIDlet midlet;

	public static MainCanvas canvas;

	public static void start(final String... options) throws Exception {

		// Four fixed arguments, then the caller's, then the MIDlet class last: with no options, 5
		// in all.
		final String[] args = new String[options.length + 5];
		// One class loader for the test and the MIDlet, so both see the same Game statics.
		args[0] = "--appclassloader";
		args[1] = "system";
		args[2] = "--rms";
		args[3] = "memory";
		System.arraycopy(options, 0, args, 4, options.length);
		args[args.length - 1] = "GameMIDlet";
		Headless.main(args);
		waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = (MainCanvas) Display.getDisplay(midlet).getCurrent();
		// State 70 is the language menu, the first screen after start.
		waitFor("the language menu", () -> canvas.screen != null && Game.shownState == 70);

	}

	/** Starts, chooses the language at index (0 English, 1 French) and waits for the title. */
	public static void startIn(final int language, final String... options) throws Exception {

		start(options);
		for (int i = 0; i < language; i++) press(Canvas.DOWN);
		press(Canvas.FIRE);
		waitFor("the title", () -> Game.shownState == 0);

	}

	public interface Condition {

		boolean holds() throws Exception;

	}

	public static void waitFor(final String what, final Condition condition) throws Exception {

		// Fails after 15 seconds, naming the state shown at that moment.
		final long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {

			if (System.currentTimeMillis() > end) throw new AssertionError("waited in vain for " + what + " (state " + Game.shownState + ")");
			Thread.sleep(10);

		}

	}

	/** Presses the key of a game action (Canvas.UP, FIRE, ...) and lets a frame pass. */
	public static void press(final int gameAction) throws InterruptedException {

		key(canvas.getKeyCode(gameAction));

	}

	public static void key(final int keyCode) throws InterruptedException {

		canvas.keyPressed(keyCode);
		// Lets the game loop take the key before the next step reads state.
		Thread.sleep(150);

	}

	/** Goes to a state the way a screen does, and waits until it shows. */
	public static void go(final int state) throws Exception {

		// shownState changes only when the game loop has switched screens.
		Game.screenState = state;
		waitFor("state " + state, () -> Game.shownState == state);

	}

	/** Presses a key and waits for the state it leads to. */
	public static void keyTo(final int keyCode, final int state) throws Exception {

		canvas.keyPressed(keyCode);
		waitFor("state " + state, () -> Game.shownState == state);

	}

	public static Object field(final Object owner, final String name) throws Exception {

		// Climbs the superclasses, since the field may be declared above the runtime class; when
		// none has it, the last NoSuchFieldException is thrown.
		Class type = owner.getClass();
		while (true) {

			try {

				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);

			} catch (NoSuchFieldException e) {

				type = type.getSuperclass();
				if (type == null) throw e;

			}

		}

	}

	/** The screen GameScreen shows. */
	public static Object current() throws Exception {

		return field(canvas.screen, "currentScreen");

	}

}
