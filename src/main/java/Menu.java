/*
 * The constructor stacks the items in a column, centred in the body area, sized by the lozenge
 * image or by a text-based fallback. Selection moves with wrap-around and skips disabled items,
 * and each move or reset applies the selected item's soft keys. What an item does when taken is
 * left to each subclass's select.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A column of items drawn on the lozenge images; up/down move, fire takes the item, the soft keys act. */
public abstract class Menu implements Component {

	public MenuItem[] items;

	public int selectedIndex;

	protected final int backState;

	public Menu(final String[] names, final SoftKeys[] softKeys, final int[] actions, final int backState) {

		this.backState = backState;
		this.items = new MenuItem[names.length];

		final Image image = Game.lozengeImage;
		final int width = image != null ? image.getWidth() : Game.textWidth;
		final int height = image != null ? image.getHeight() : Game.buttonRenderer.height + 8;
		final int area = Game.bodyHeight;
		// The step is the item height plus a quarter of it as a gap, shrunk to fit when the column
		// is too tall. Example: height 20 gives step 25. Five items need 125, so a body of 100
		// makes the step 20, and the column starts at headerHeight + 0.
		int step = height + height / 4;
		if (step * names.length > area) step = area / names.length;
		int y = Game.headerHeight + (area - step * names.length) / 2;

		for (int i = 0; i < names.length; i++) {

			this.items[i] = new MenuItem(names[i], softKeys[i], actions[i]);
			this.items[i].x = Game.centerX;
			this.items[i].y = y;
			this.items[i].width = width;
			this.items[i].height = height;
			y += step;

		}

	}

	/** Takes the item: what it does is the menu's own. */
	protected abstract void select(final int index);

	public void reset() {

		// A selection that lands on a disabled item is moved to the next enabled one.
		if (!this.items[this.selectedIndex].enabled) this.move(1);
		this.items[this.selectedIndex].keys.apply();

	}

	public void update() {

		this.items[this.selectedIndex].keys.apply();

	}

	private void move(final int step) {

		int index = this.selectedIndex;

		// Tries at most items.length steps; if no item is enabled, selectedIndex is left
		// unchanged.
		for (int i = 0; i < this.items.length; i++) {

			// Adding the length keeps the remainder non-negative: with 3 items, 0 stepping by -1
			// gives (0 - 1 + 3) % 3 = 2.
			index = (index + step + this.items.length) % this.items.length;

			if (this.items[index].enabled) {

				this.selectedIndex = index;
				break;

			}

		}

		this.items[this.selectedIndex].keys.apply();

	}

	public void onKey(final int key) {

		switch (key) {

			case 3: this.move(-1); break;
			case 4: this.move(1); break;
			case 5:
			case 6:
			case 11:
			case 13: if (this.items[this.selectedIndex].enabled) this.select(this.selectedIndex); break;
			// Key 8 goes to the menu's back state, and key 9 goes to state 20.
			case 8: Game.screenState = this.backState; break;
			case 9: Game.screenState = 20; break;

		}

	}

	public void render(final Graphics g) {

		for (int i = 0; i < this.items.length; i++) {

			final MenuItem item = this.items[i];
			Image image = Game.lozengeImage;

			if (!item.enabled) image = Game.disabledLozengeImage;
			else if (i == this.selectedIndex) image = Game.selectedLozengeImage;

			if (image != null) g.drawImage(image, item.x, item.y, Graphics.TOP | Graphics.HCENTER);

			// The label is centred vertically within the item's height.
			Game.buttonRenderer.drawString(g, item.label, item.x, item.y + (item.height - Game.buttonRenderer.height) / 2, Graphics.TOP | Graphics.HCENTER);

		}

	}

}
