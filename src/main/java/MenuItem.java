/** One entry of a Menu: x is its centre, y its top. */
public class MenuItem extends Bounds {

	public boolean enabled = true;

	public String label;

	public SoftKeys keys;

	public int action;

	/**
	 * Enabled by default; Menu sets its position and size.
	 */
	public MenuItem(final String label, final SoftKeys keys, final int action) {

		this.label = label;
		this.keys = keys;
		this.action = action;

	}

}
