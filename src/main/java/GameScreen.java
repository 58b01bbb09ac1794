/*
 * Draws every screen of the game on a full-screen canvas, picking what to paint from
 * GameLoop.state: a particle backdrop with high scores or menus, a loading bar, the scrolling
 * pinball table with a text strip, a wipe transition, or a memory-full notice. All state is static
 * and shared: loadAssets sets the screen size, font map, text buffer and scroll limits, while
 * loadTiles and the create methods build the table map and sprites that drawScene and
 * drawTransition repaint, so they must run before any table state is painted. Key events only
 * write GameLoop.selection. updateScroll moves the vertical view each tick and passes the offset
 * to the tile map.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas {

    /**
     * Static fields, so the constructor and setGame write shared state through this.
     */
    private static GameLoop game;
    private static MenuScreen menu;
    private static Image titleImage;
    private static Image badgeImage;
    private static Image logoImage;
    private static Image okImage;
    private static Image textBuffer;
    private static Graphics textGraphics;
    private static TileMap tileMap;

    private static TileMap fontMap;
    public static Sprite[] bumpers;
    public static Sprite[] flippers;
    public static Sprite[] sinkholes;
    private static int textY;

    public static int screenWidth;
    public static int screenHeight;
    public static int maxScroll;
    public static int scrollX;
    public static int scrollY;
    public static int centerY;
    public static int scrollDir;
    public static int pauseTicks;

    private static byte[] tileData;
    private static byte[] fontData;
    private static int[] particlePos;
    private static byte[] particleVel;
    private static int transitionStep = 0;

    public GameScreen(MenuScreen menu) {
        this.menu = menu;
        try {
            // load our feature logo image
            logoImage = Image.createImage("/morpheme.png");
        } catch (java.lang.Exception e) {
        }
    }

    public void loadAssets() {
        // Any exception, such as a missing image, ends the remaining setup steps without notice.
        try {
            screenWidth = 96;
            screenHeight = 65;
            // 65 - 8 + 1 = 58; paint draws the strip at textY - 1 = 57, so its 8 rows fill rows 57
            // to 64, the bottom of the 65-row screen.
            textY = ((screenHeight - 8) + 1);
            // Thirteen entries, matching the 13 by 1 size passed to the font map below;
            // setFontTile replaces them to show text.
            fontData = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
            fontMap = new TileMap(
                    Image.createImage("/font.png"),
                    8, 8,
                    fontData,
                    13, 1,
                    true);

            GameLoop.addProgress(5);
            titleImage = Image.createImage("/t1.png");
            badgeImage = Image.createImage("/t2.png");
            okImage = Image.createImage("/ok.png");
            textBuffer = Image.createImage(96, 8);
            textGraphics = textBuffer.getGraphics();
            fillScreen(textGraphics, 0);

            // 200 - 65 + 24 - 16 = 143, the largest scrollY that updateScroll allows.
            maxScroll = (200 - screenHeight + 24 - 16);
            scrollY = maxScroll;
            // 32 - 8 = 24, the same value setCenterTop restores.
            centerY = (screenHeight >> 1) - 8;
            scrollDir = -1;
            // updateScroll waits 36 ticks (35 down to -1) before auto-scrolling starts from the
            // bottom, moving up one pixel per tick.
            pauseTicks = 35;
            GameLoop.addProgress(5);
            initParticles();
        } catch (Exception e) {
        }
    }

    public void createBumpers(Bumper[] actors) {
        if (actors == null) {
            return;
        }
        // The array is sized first, so if the image fails to load every entry stays null.
        bumpers = new Sprite[actors.length];
        try {
            Image bumpersImage = Image.createImage("/bumpers.png");
            for (int i = 0; i < actors.length; i++) {
                // All bumpers share one image, are shown at frame 2 and sit 2 pixels right and
                // down of their actor.
                bumpers[i] = new Sprite(bumpersImage, 13, 13, false);
                bumpers[i].setPosition(actors[i].getX() + 2, actors[i].getY() + 2);
                bumpers[i].setFrame(2);
            }
        } catch (java.lang.Exception e) {
        }
    }

    public void createSinkholes(Sinkhole[] actors) {
        if (actors == null) {
            return;
        }
        sinkholes = new Sprite[actors.length];
        for (int i = 0; i < actors.length; i++) {
            try {
                // Each sinkhole loads its own image; a failure leaves only that entry null.
                sinkholes[i] = new Sprite(Image.createImage("/sinkhole.png"), 7, 7, false);
                sinkholes[i].setPosition(actors[i].getLeft(), actors[i].getTop());
            } catch (java.lang.Exception e) {
            }
        }
    }

    public void createFlippers(Flipper[] flippers) {
        if (flippers == null) {
            return;
        }
        // The parameter hides the static field, so this is used to reach the Sprite array.
        this.flippers = new Sprite[flippers.length];
        for (int i = 0; i < flippers.length; i++) {
            try {
                // The two images are placed with different horizontal offsets, 2 versus 14 pixels
                // left of the flipper's x.
                if (flippers[i].facingLeft == false) {
                    this.flippers[i] = new Sprite(Image.createImage("/left-flipper.png"), 16, 18);
                    this.flippers[i].setPosition(flippers[i].x - 2, flippers[i].y - 2);
                } else {
                    this.flippers[i] = new Sprite(Image.createImage("/right-flipper.png"), 16, 18);
                    this.flippers[i].setPosition(flippers[i].x - 14, flippers[i].y - 2);
                }
            } catch (java.lang.Exception e) {
            }
        }
    }

    public void loadTiles(String imageName, String mapName, int numCols, int numRows) {
        tileData = ResourceReader.readResource(mapName);
        GameLoop.addProgress(5);
        try {
            tileMap = new TileMap(Image.createImage("/tiles.png"), 8, 8, tileData, numCols, numRows, true);
        } catch (java.lang.Exception e) {
        }
        GameLoop.addProgress(5);
    }

    public void setGame(GameLoop game) {
        this.game = game;
    }

    /**
     * A held key is treated as a fresh press each time it repeats.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    public void keyPressed(int keyCode) {
        GameLoop.selection = keyCode;
    }

    public void keyReleased(int keyCode) {
        // Clearing to 0 on release means selection is non-zero only while a key is down.
        GameLoop.selection = 0;
    }

    public void paint(Graphics g) {
        switch (GameLoop.state) {
            case 0:
                drawParticles(g);
                game.logic.highScores.draw(g);
                drawOkIcon(g, screenWidth, 0);
                break;
            case 1:
                if (logoImage != null) {
                    g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The logo is drawn once, then released and a collection requested; later
                    // loading frames draw only the bar.
                    logoImage = null;
                    System.gc();
                }
                g.setColor(0xffffff);
                g.drawRect(10, 31, 76, 6);
                g.setColor(0xc0c0c0);
                // The bar is as wide as the progress value, which grows by 5 at each loading step.
                g.fillRect(12, 33, GameLoop.progress, 3);
                break;
            case 2:
            case 3:
            case 8:
            case 10:
                 // draw the scrolling scene to the clipped (windowed) region
                drawScene(g, -scrollX, -scrollY);
                game.logic.render(g, -scrollX, -scrollY);
                // The font map is redrawn into the strip each frame so setFontTile changes appear.
                fontMap.draw(textGraphics, 0, 0);
                // Widens the clip back to the whole screen so the strip is not cut by a clip set
                // earlier, such as the last transition cell.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(textBuffer, 0, (textY - 1), Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                // State 2 shows no OK icon; states 3, 8 and 10 place it 8 pixels up, above the
                // text strip.
                if (GameLoop.state != 2) {
                    drawOkIcon(g, screenWidth, 8);
                }

                break;
            case 4:
                drawParticles(g);
                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(badgeImage, 79, 14, Graphics.TOP | Graphics.LEFT);
                menu.paint(g, 14, 24);
                drawOkIcon(g, screenWidth, 0);
                break;
            case 5:
                menu.paint(g, 15, 15);
                drawOkIcon(g, screenWidth, 8);
                break;
            case 6:
            case 7:
                // First frame only: show the bottom of the table, refresh the text and paint
                // 12-pixel bands on both sides.
                if (transitionStep == 0) {
                    tileMap.setOffset(0, maxScroll);
                    fontMap.draw(textGraphics, 0, 0);
                    g.fillRect(0, 0, 12, screenHeight);
                    g.fillRect(screenWidth - 12, 0, 12, screenHeight);
                }
                // transitionStep rises by one in each drawTransition call, so twelve frames reveal
                // the cells; the next paint resets it and moves 6 to 2, or 7 to 3 with the view
                // reset to the bottom.
                if (transitionStep < 12) {
                    drawTransition(g, 12);
                } else {
                    transitionStep = 0;
                    if (GameLoop.state == 6) {
                        GameLoop.state = 2;
                    } else {
                        scrollY = maxScroll;
                        GameLoop.state = 3;
                    }
                }
                break;
            case 9:
                g.setFont(GameLoop.font);
                g.setColor(0xffffff);
                // A white box from y 15, 25 rows tall, holding two centred lines.
                g.fillRect(0, 15, screenWidth, 25);
                g.setColor(0);
                g.drawRect(0, 15, screenWidth - 1, 25);
                g.drawString("Phone Memory Full !", screenWidth / 2, 17, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Saving Disabled !", screenWidth / 2,
                        30, Graphics.TOP | Graphics.HCENTER);
                drawOkIcon(g, screenWidth, 0);
                break;
        }
    }

    /**
     * Draws the 'ok' icon at the bottom-right of the canvas.
     */
    public void drawOkIcon(Graphics g, int x, int yOffset) {
        // x is treated as the right edge, so the icon's width is subtracted.
        g.drawImage(okImage, x - okImage.getWidth(),
                screenHeight - okImage.getHeight() - yOffset, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 65 >> 1 is 32, so centerY becomes 24 here and 32 in setCenterMid.
     */
    public void setCenterTop() {
        centerY = (screenHeight >> 1) - 8;
    }

    public void setCenterMid() {
        centerY = screenHeight >> 1;
    }

    public void fillScreen(Graphics g, int c) {
        g.setColor(c);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void initParticles() {
        // Twenty particles: each int packs x in the low 16 bits and y above, and velocities take
        // two bytes each, x at 2i and y at 2i + 1.
        particlePos = new int[20];
        particleVel = new byte[40]; // 20 * 2
        for (int i = 0; i < particlePos.length; i++) {
            // store each x,y value into the same variable
            particlePos[i] = GameLoop.randomAbs(screenWidth) + (GameLoop.randomAbs(screenHeight) << 16);

            int dx = GameLoop.randomInt(3);
            int dy = GameLoop.randomInt(3);
            // A zero step becomes +1, so no particle is still on either axis.
            if (dx == 0) {
                dx = +1;
            }
            if (dy == 0) {
                dy = +1;
            }

            particleVel[i << 1] = (byte) dx;
            particleVel[(i << 1) + 1] = (byte) dy;
        }
        System.gc();
    }

    public void drawParticles(Graphics g) {
        // clear screen
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // A random amount is added to yellow, so the shade changes every frame.
        g.setColor(0xffff00 + GameLoop.randomAbs(255));
        int i = particlePos.length;
        while (--i >= 0) {
            int j = i << 1;
            // Unpacks the pair: x 40 and y 30 are stored as 40 + (30 << 16), and the mask and
            // shift give 40 and 30 back.
            int particleX = particlePos[i] & 0xffff;
            int particleY = particlePos[i] >> 16;
            int dx = particleVel[j];
            int dy = particleVel[j + 1];

            particleX = particleX + dx;
            particleY = particleY + dy;

            // Clamp and bounce: x 95 with dx 2 gives 97, which becomes 96 with dx -2; a coordinate
            // may equal the screen size.
            if (particleX > screenWidth) {
                particleX = screenWidth;
                dx = -dx;
            } else if (particleX < 0) {
                particleX = 0;
                dx = -dx;
            }

            if (particleY > screenHeight) {
                particleY = screenHeight;
                dy = -dy;
            } else if (particleY < 0) {
                particleY = 0;
                dy = -dy;
            }

            particlePos[i] = particleX + (particleY << 16);
            particleVel[j] = (byte) dx;
            particleVel[j + 1] = (byte) dy;

            g.fillRect(particleX, particleY, GameLoop.randomAbs(3) + 1, GameLoop.randomAbs(3) + 1);
        }

    }

    /**
     * Scrolls the display back and forth after a pause if the flag is set,
     * else centers on the ball.
     */
    public void updateScroll(int cx, int cy, boolean autoScroll, Sprite ball) {
        // Follow mode puts the ball centerY rows below the top: cy 100 with centerY 24 gives
        // scrollY 76.
        if (!autoScroll) {
            scrollY = cy - centerY;
        } else {
            if (pauseTicks < 0) {
                scrollY += scrollDir;
                // Steps are one pixel, so scrollY reaches 0 and maxScroll exactly and the
                // direction flips there.
                if (scrollY == 0 || scrollY == maxScroll) {
                    scrollDir = -scrollDir;
                }
            } else {
                pauseTicks--;
            }
        }

        // Clamp keeps the view on the table: cy 10 gives -14, which becomes 0.
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
        } else if (scrollY < 0) {
            scrollY = 0;
        }

        tileMap.setOffset(scrollX, scrollY);
        ball.setPosition(cx, cy);
    }

    public int getTileAt(int x, int y) {
        // Reads the loaded map bytes with a fixed row width of 13, masked to 0 to 255; tile (3, 2)
        // is index 29.
        return (tileData[(13 * y) + x] & 255);
    }

    public void setTile(int x, int y, int tile) {
        tileMap.setTile(x, y, (byte) tile);
    }

    public void setFontTile(int x, int y, int tile) {
        fontMap.setTile(x, y, (byte) tile);
    }

    /**
     * Sprites are repainted into the tile map's buffer before the buffer is drawn, so at least two
     * bumpers and one sinkhole must exist.
     */
    public void drawScene(Graphics g, int x, int y) {
        Graphics tile = tileMap.bufferGraphics;
        tile.setColor(0x0B8C04);
        bumpers[0].repaint(tile, true);
        bumpers[1].repaint(tile, true);
        PinballTable.powerupSprite.repaint(tile, true);
        PinballTable.trapDoorSprite.repaint(tile, true);
        sinkholes[0].repaint(tile, true);
        tileMap.draw(g, x, y);
    }

    /**
     * Wipes the table in over a grid of size2 cells whose visible width is transitionStep. In a
     * checkerboard pattern cells grow from the left or right edge: with size2 12 and step 5 the
     * cell at x 12, y 0 clips to x 19, width 5. Each cell draws the whole buffer shifted up by
     * maxScroll, plus the text strip.
     */
    private void drawTransition(Graphics g, int size2) {
        transitionStep++;
        // For a 96 by 65 screen and size2 12 this gives 6 rows (y 0 to 60) and 8 columns (x 0 to
        // 84).
        for (int y = 0; y < screenHeight; y += size2) {
            for (int x = 0; x < screenWidth; x += size2) {
                Graphics tile = tileMap.bufferGraphics;
                tile.setColor(0x0B8C04);
                bumpers[0].repaint(tile, true);
                bumpers[1].repaint(tile, true);
                PinballTable.powerupSprite.repaint(tile, true);
                PinballTable.trapDoorSprite.repaint(tile, true);
                if (((y % (size2 << 1)) == 0)) {
                    if ((x % (size2 << 1)) == 0) {
                        g.setClip(x, y, transitionStep, size2);
                    } else {
                        g.setClip(x + (size2 - transitionStep), y, transitionStep, size2);
                    }
                } else if ((x % (size2 << 1)) == 0) {
                    g.setClip(x + (size2 - transitionStep), y, transitionStep, size2);
                } else {
                    g.setClip(x, y, transitionStep, size2);
                }
                g.drawImage(tileMap.buffer, 0, -maxScroll, Graphics.TOP | Graphics.LEFT);
                g.drawImage(textBuffer, 0, (textY - 1), Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
