/** One entry of a Menu: x is its centre, y its top. */
public class MenuItem extends Bounds {

	public boolean enabled = true;

	public String label;

	public Button2 keys;

	public int action;

	public MenuItem(final String label, final Button2 keys, final int action) {

		this.label = label;
		this.keys = keys;
		this.action = action;

	}

}
