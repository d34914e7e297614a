/*
 * Contract for screen parts: reset state, update, take key codes, draw.
 */
import javax.microedition.lcdui.Graphics;

public interface Component {

	public void reset();

	public void update();

	public void onKey(final int key);

	public void render(final Graphics g);

}
