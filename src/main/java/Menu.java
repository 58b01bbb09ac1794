/*
 * Draws and navigates a scrolling list of MenuItems. Once open holds an item index, every paint,
 * update, previous and next call goes to that item's submenu instead. paint fills the menu box and
 * shows up to three enabled items around selected, highlighting the selected one. update activates
 * the selected item, then either resets the item's parent menu or opens the item's submenu. reset
 * returns to the first item with nothing open.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Menu {
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Vector items;
	private byte selected;
	/**
	 * -1 means no submenu is open.
	 */
	private byte open;
	private int height;
	private int width;

	public Menu(int width, int height) {
		items = new Vector();
		this.width = width;
		this.height = height;
		open = -1;
		selected = 0;
	}

	public void add(MenuItem item) {
		items.addElement(item);
	}

	public void paint(Graphics g, int x, int y) {
		if (open == -1) {
			g.setColor(0x36A);
			g.fillRect(x, y, width, height);
			g.setColor(0xFFFFFF);
			g.setFont(font);
			byte drawIdx = -1;
			// Example with 5 items and selected 4: the window is first 3 to 6; since 6 exceeds 5,
			// it becomes 2 to 5 and shows items 2, 3 and 4.
			int idxStart = selected - 1;
			if (idxStart < 0)
				idxStart = 0;
			int idxEnd = idxStart + 3;
			if (idxEnd > items.size()) {
				idxStart = selected - 2;
				if (idxStart < 0)
					idxStart = 0;
				idxEnd = items.size();
			}
			for (int ii = idxStart; ii < idxEnd; ii++) {
				MenuItem item = (MenuItem) items.elementAt(ii);
				if (!item.enabled)
					continue;
				// Only drawn rows advance, so disabled items leave no gap and fewer than three
				// rows may appear.
				drawIdx++;
				if (selected == ii) {
					g.setColor(0xC0);
					g.fillRect(x + 1, (y + 3 + 12 * drawIdx) - 2, width - 2,
							12);
					g.setColor(0xFFFFFF);
					g.drawRect(x + 1, (y + 3 + 12 * drawIdx) - 2, width - 2, 12);
				}
				g.setColor(0xFFFFFE);
				g.drawString(item.label, x + width / 2, y + 3 + drawIdx * 12,
						Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			((MenuItem) items.elementAt(open)).submenu.paint(g, x, y);
		}
	}

	public void update() {
		if (open == -1) {
			MenuItem item = (MenuItem) items.elementAt(selected);
			item.activate();
			if (item.hasParent)
				item.goBack();
			else if (item.hasSubmenu)
				open = selected;
		} else {
			((MenuItem) items.elementAt(open)).submenu.update();
		}
	}

	public void previous() {
		if (open == -1) {
			selected--;
			if (selected < 0)
				selected = 0;
			// Recurses to step past disabled items; the clamp at 0 keeps selected from going
			// negative.
			if (!((MenuItem) items.elementAt(selected)).enabled)
				previous();
		} else {
			((MenuItem) items.elementAt(open)).submenu.previous();
		}
	}

	public void next() {
		if (open == -1) {
			selected++;
			if (selected == items.size())
				selected--;
			if (!((MenuItem) items.elementAt(selected)).enabled)
				next();
		} else {
			((MenuItem) items.elementAt(open)).submenu.next();
		}
	}

	public void reset() {
		selected = 0;
		open = -1;
	}
}
