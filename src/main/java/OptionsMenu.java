/** A menu whose items of action -4 toggle sound (item 0) and vibration (item 1) between On (0) and Off (1). */
public class OptionsMenu extends ListMenu {

	public OptionsMenu(final String[] names, final SoftKeys[] softKeys, final int[] actions, final int backState) {

		super(names, softKeys, actions, backState);

	}

	protected void select(final int index) {

		if (this.items[index].action != -4) {

			super.select(index);
			return;

		}

		// 1 - value swaps 0 and 1.
		if (index == 0) Game.soundSetting = 1 - Game.soundSetting;
		else Game.vibrationSetting = 1 - Game.vibrationSetting;

		// Rewrites the labels at once so the new value shows.
		this.showValues();

	}

	/** Two menus share the values: each rewrites its labels when shown. */
	public void reset() {

		this.showValues();
		super.reset();

	}

	private void showValues() {

		// Items 0 and 1 must be the sound and vibration items.
		this.items[0].label = Game.labels[8] + ": " + Game.onOffNames[Game.soundSetting];
		this.items[1].label = Game.labels[9] + ": " + Game.onOffNames[Game.vibrationSetting];

	}

}
