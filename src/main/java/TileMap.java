/*
 * Keeps a tile map and, when prerendering, an off-screen buffer the size of the whole map. The
 * constructor fills that buffer from the /table.png resource. draw copies the buffer to the
 * screen, shifted by the offset from setOffset. setTile stores a tile byte and redraws just that
 * cell in the buffer. draw and setTile need the buffer, so they depend on doPrerender having been
 * true.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
	private boolean prerendered;
	private int offsetX;
	private int offsetY;
	public Image buffer;
	public Graphics bufferGraphics;
	private int cellH;
	private int cellW;
	private Image tiles;
	private byte[] mapData;
	private int mapWidth;
	private int mapHeight;
	private int tilesPerCol;
	private int tilesPerRow;

	public TileMap(Image tilesImage, int tileW, int tileH, byte[] data,
			int mapW, int mapH, boolean doPrerender)
			throws IllegalArgumentException {
		tiles = tilesImage;
		cellW = tileW;
		cellH = tileH;
		tilesPerRow = tiles.getWidth() / cellW;
		tilesPerCol = tiles.getHeight() / cellH;
		mapData = data;
		mapWidth = mapW;
		mapHeight = mapH;
		prerendered = doPrerender;
		if (prerendered) {
			buffer = Image.createImage(cellW * mapWidth, cellH * mapHeight);
			bufferGraphics = buffer.getGraphics();
			drawTable(bufferGraphics, 0, 0);
		}
	}

	/**
	 * Ignores x and y and draws the resource at the buffer's origin.
	 */
	public void drawTable(Graphics g, int x, int y) {
		try {
			// If loading fails, the buffer stays blank.
			g.drawImage(Image.createImage("/table.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
		} catch (Exception ex) {
		}
	}

	public void draw(Graphics g, int x, int y) {
		// The clip is a fixed 104x208 region at the origin, whatever x and y are.
		g.setClip(0, 0, 104, 208);
		g.drawImage(buffer, -offsetX, -offsetY, Graphics.TOP | Graphics.LEFT);
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setTile(int col, int row, byte tile) {
		// mapData is row-major: for example, col 2, row 3 in a 10-wide map is index 32.
		mapData[col + row * mapWidth] = tile;
		// Masking makes the byte unsigned, so (byte)-56 becomes tile 200.
		int tileIdx = tile & 255;
		int dx = col * cellW;
		int dy = row * cellH;
		bufferGraphics.setClip(dx, dy, cellW, cellH);
		// The sheet runs down each column first; for example, with tilesPerCol 4, tile 6 is column
		// 1, row 2, so the sheet shifts by cellW and 2*cellH.
		bufferGraphics.drawImage(tiles, dx
				- ((tileIdx / tilesPerCol) * cellW), dy
				- ((tileIdx % tilesPerCol) * cellH), Graphics.TOP | Graphics.LEFT);
	}
}
