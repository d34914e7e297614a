/** A menu whose items lead to states. */
public class ListMenu extends Menu {

	public ListMenu(final String[] names, final SoftKeys[] softKeys, final int[] actions, final int backState) {

		super(names, softKeys, actions, backState);

	}

	protected void select(final int index) {

		final int action = this.items[index].action;

		// the operator item: GameScreen.update() opens its URL
		if (action == 47 || action == 48) Game.operatorRequested = true;

		// The action is the next state, for the operator items too.
		Game.screenState = action;

	}

}
