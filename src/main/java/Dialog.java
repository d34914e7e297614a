import javax.microedition.lcdui.Graphics;

/** The soft keys: their labels, painted in the bottom corners, and the codes MainCanvas hands on. */
public class Dialog {

	public static String leftLabel = "";

	public static int leftCode;

	public static String rightLabel = "";

	public static int rightCode;

	private static boolean visible;

	public static void setCommands(final String leftLabel, final int leftCode, final String rightLabel, final int rightCode) {

		Dialog.leftLabel = leftLabel;
		Dialog.leftCode = leftCode;
		Dialog.rightLabel = rightLabel;
		Dialog.rightCode = rightCode;

	}

	public static void setVisible(final boolean visible) {

		Dialog.visible = visible;

	}

	/** The labels, while visible or while the game is paused (Continue). */
	public static void paint(final Graphics g) {

		if (!Dialog.visible && !GameScreen.paused) return;

		final BitmapFont font = Game.buttonRenderer;
		final int y = Game.screenHeight - 2;

		if (Dialog.leftCode != 0) font.drawString(g, Dialog.leftLabel, 3, y, Graphics.BOTTOM | Graphics.LEFT);
		if (Dialog.rightCode != 0) font.drawString(g, Dialog.rightLabel, Game.screenWidth - 3, y, Graphics.BOTTOM | Graphics.RIGHT);

	}

}
