/**
 * A menu entry with a label. It can hold a submenu or a MenuListener action, plus a parent menu.
 * Setting an action clears hasSubmenu, activate calls the action when one is set, and goBack
 * resets the parent menu.
 */
public class MenuItem {
	public Menu submenu;
	private Menu parent;
	private MenuListener action;
	public String label;
	public boolean hasSubmenu;
	public boolean hasParent;
	public boolean enabled;

	public MenuItem(String label) {
		this.label = label;
		enabled = true;
	}

	public void setSubmenu(Menu menu) {
		submenu = menu;
		hasSubmenu = true;
	}

	public void setAction(MenuListener listener) {
		action = listener;
		hasSubmenu = false;
	}

	public void setParent(Menu parent) {
		this.parent = parent;
		hasParent = true;
	}

	public void activate() {
		if (action == null)
			return;
		action.onSelect(this);
	}

	public void goBack() {
		parent.reset();
	}
}
