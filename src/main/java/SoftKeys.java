/** One pair of soft keys: the label and code of the left one and of the right one. */
public class SoftKeys {

	public final String leftLabel;

	public final int leftCode;

	public final String rightLabel;

	public final int rightCode;

	/**
	 * One instance per screen; apply only passes these values on, so the screen calls it again
	 * whenever its keys must show.
	 */
	public SoftKeys(final String leftLabel, final int leftCode, final String rightLabel, final int rightCode) {

		this.leftLabel = leftLabel;
		this.leftCode = leftCode;
		this.rightLabel = rightLabel;
		this.rightCode = rightCode;

	}

	/** Hands the pair to Dialog, unless the pause dialog holds the keys. */
	public void apply() {

		// Skipped keys are not kept: once the pause ends, the screen has to apply its pair again.
		if (!GameScreen.paused) Dialog.setCommands(this.leftLabel, this.leftCode, this.rightLabel, this.rightCode);

	}

}
