/** A menu whose items of action -4 toggle sound (item 0) and vibration (item 1) between On (0) and Off (1). */
public class OptionsMenu extends ListMenu {

	public OptionsMenu(final String[] names, final Button2[] softKeys, final int[] actions, final int backState) {

		super(names, softKeys, actions, backState);

	}

	protected void select(final int index) {

		if (this.items[index].action != -4) {

			super.select(index);
			return;

		}

		if (index == 0) Game.gameTime = 1 - Game.gameTime;
		else Game.bestTime = 1 - Game.bestTime;

		this.showValues();

	}

	/** Two menus share the values: each rewrites its labels when shown. */
	public void reset() {

		this.showValues();
		super.reset();

	}

	private void showValues() {

		this.items[0].label = Game.soundFiles[8] + ": " + Game.levelNames[Game.gameTime];
		this.items[1].label = Game.soundFiles[9] + ": " + Game.levelNames[Game.bestTime];

	}

}
