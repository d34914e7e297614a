/** The name menu of one player: item 0 shows the name and edits it by multi-tap on the digit keys, item 1 goes on. */
public class PlayerMenu extends ListMenu {

	public boolean editingName;

	private final int player;

	private final SoftKeys editKeys;

	private String name;

	private int lastKey;

	/** Frames since the last digit key: the same key again within a second cycles the letter. */
	private int tapFrames;

	private static final int maxLength = 10;

	/** Where each digit's letters start in Game.keyboardLetters, as on a phone's keypad: 2 ABC ... 7 PQRS ... 9 WXYZ. */
	private static final int[] keyStarts = {0, 3, 6, 9, 12, 15, 19, 22, 26};

	public PlayerMenu(final int player, final String[] names, final SoftKeys[] softKeys, final int[] actions, final int backState, final SoftKeys editKeys) {

		super(names, softKeys, actions, backState);
		this.player = player;
		this.editKeys = editKeys;

	}

	public void reset() {

		this.editingName = false;
		this.items[0].label = Game.playerNames[this.player];
		super.reset();

	}

	public void update() {

		this.tapFrames++;

		if (this.editingName) this.editKeys.apply();
		else super.update();

	}

	protected void select(final int index) {

		if (index != 0) {

			super.select(index);
			return;

		}

		this.editingName = true;
		this.name = "";
		this.lastKey = 0;
		this.showName();

	}

	public void onKey(final int key) {

		if (!this.editingName) {

			super.onKey(key);
			return;

		}

		// Keys 19-26 type, 30 deletes, 15 or 5 end the edit.
		if (key >= 19 && key <= 26) this.type(key);
		else if (key == 30 && this.name.length() > 0) {

			this.name = this.name.substring(0, this.name.length() - 1);
			this.lastKey = 0;

		} else if (key == 15 || key == 5) {

			this.editingName = false;
			// An empty name keeps the old one.
			if (this.name.length() > 0) Game.playerNames[this.player] = this.name;
			this.items[0].label = Game.playerNames[this.player];
			return;

		}

		this.showName();

	}

	/** Keys 19-26 are the digits 2-9, three or four letters each. */
	private void type(final int key) {

		final int first = PlayerMenu.keyStarts[key - 19];
		// key - 18 reads the next start, so key 26 ends at the last entry: 26 - 22 gives 4
		// letters.
		final int count = PlayerMenu.keyStarts[key - 18] - first;

		// The same key within a second replaces the last letter with the key's next one, wrapping:
		// A, B, C, then A again.
		if (key == this.lastKey && this.tapFrames < Game.framesPerSecond && this.name.length() > 0) {

			final char last = this.name.charAt(this.name.length() - 1);
			int shown = 0;
			while (shown < count - 1 && Game.keyboardLetters[first + shown] != last) shown++;
			this.name = this.name.substring(0, this.name.length() - 1) + Game.keyboardLetters[first + (shown + 1) % count];

		} else if (this.name.length() < PlayerMenu.maxLength) {

			this.name = this.name + Game.keyboardLetters[first];

		} else {

			return;

		}

		this.lastKey = key;
		this.tapFrames = 0;

	}

	private void showName() {

		this.items[0].label = this.name + "_";

	}

}
