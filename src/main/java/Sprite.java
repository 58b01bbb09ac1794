/*
 * Draws one frame of a sprite sheet by clipping to a frame-sized box at x,y and offsetting the
 * whole sheet so that the chosen frame falls inside it. setFrame and setPosition set dirty. paint
 * and repaint draw only while dirty, and clear it afterwards unless loop is set. repaint
 * additionally fills the box with the current colour first, erasing what was there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public boolean visible;
	public boolean loop;
	public boolean dirty;
	private int rows;
	private int cols;
	private int offsetX;
	private int offsetY;
	private int frameH;
	private int frameW;
	public int x;
	public int y;
	private int frame;
	private Image image;

	public Sprite(Image img, int w, int h) {
		this(img, w, h, true);
	}

	public Sprite(Image img, int w, int h, boolean loop) {
		image = img;
		frameW = w;
		frameH = h;
		this.loop = loop;
		// Integer division, so partial frames at the sheet's edges are never used.
		rows = image.getHeight() / frameH;
		cols = image.getWidth() / frameW;
		visible = true;
	}

	public void paint(Graphics g) {
		if (!visible || !dirty)
			return;
		g.setClip(x, y, frameW, frameH);
		g.drawImage(image, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
		dirty = loop;
	}

	public void repaint(Graphics g, boolean drawAll) {
		if (!dirty)
			return;
		g.setClip(x, y, frameW, frameH);
		// Uses whatever colour g already holds, and erases the area even when the sprite is
		// hidden.
		g.fillRect(x, y, frameW, frameH);
		if (visible) {
			g.drawImage(image, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
			dirty = loop;
		} else {
			dirty = false;
		}
	}

	public void setFrame(int frameIdx) {
		frame = frameIdx;
		// Frames run down each column first; for example, with rows 4, frame 5 is column 1, row 1,
		// so the sheet shifts left by frameW and up by frameH.
		offsetX = -(frame / rows) * frameW;
		offsetY = -(frame % rows) * frameH;
		dirty = true;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		dirty = true;
	}
}
