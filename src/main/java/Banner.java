/**
 * Drives a twelve-cell text strip in row 0 through engine.setFontTile. show stores a message and
 * marks it pending. tick runs once per frame: it first counts priority down, then either paints
 * the pending text once or advances the scroll. A message shown with a positive prio blocks later
 * show calls for that many ticks, unless clearHold zeroes it first.
 */
public final class Banner {

    // Reference to the engine
    private static GameScreen engine;
    private static String text;

    private static int holdTime;
    private static int scrollPos;
    private static boolean scrolling;
    private static boolean pending;
    private static int priority;

    // Constructor
    public Banner( GameScreen p ) {
        engine = p;
        reset();
    }

    public void reset() {
        scrolling = false;
        pending = false;
        priority = 0;
        scrollPos = 1;
        text = "";
        holdTime = 3;
    }

    public void show( String msg, boolean scroll, int prio ) {
        if (priority > 0) {
            return;
        }
        priority = prio;
        scrollPos = 1;
        holdTime = 3;

        // As the text shifts left one cell per step, the trailing space overwrites the cell its
        // last character leaves behind.
        text = msg + " ";
        scrolling = scroll;
        pending = true;

        // A scrolling message is painted in place first and held for 20 ticks before it starts
        // moving.
        if (scroll) {
            drawStatic();
            holdTime = 20;
        }
    }

    public void clearHold() {
        priority = 0;
    }

    public void clearDisplay() {
        for (int i=0; i<12; i++) {
            engine.setFontTile(i, 0, 2);
        }
    }

    public void tick() {
        if (priority > 0) {
            priority--;
        }
        if (scrolling) {
            scroll();
        } else {
            drawStatic();
        }
    }

    private void drawStatic() {
        if (!pending) {
            return;
        }
        for (int i=0; i<text.length(); i++) {
            if (i >= 12) {
                return;
            }
            drawChar(text.charAt(i), i);
        }
        for (int i=text.length(); i<12; i++) {
            engine.setFontTile(i, 0, 2);
        }
        pending = false;
    }

    // Banner engine updater method
    private void scroll() {
        if (!scrolling) {
            return;
        }
        // Post-decrement: with holdTime 3 the strip shifts on every fourth call.
        if (holdTime-- > 0) {
            return;
        }
        // Once the text is entirely past the left edge it re-enters from the right, at cell 11
        // after the decrement below.
        if (scrollPos < -text.length()) {
            scrollPos = 12;
        }
        holdTime = 3;
        scrollPos--;
        int i = 0;
        int j = scrollPos;

        while (i<text.length()) {
            if (j >= 12) {
                return;
            }
            if (j >= 0) {
                drawChar(text.charAt(i), j);
            }
            i++;
            j++;
        }
    }

    public void drawChar( int ch, int i ) {
        // A-Z (65-90) map to tiles 13-38 and 0-9 (48-57) to tiles 3-12. Space and any unmapped
        // code get tile 2, the tile clearDisplay writes.
        if (ch >= 65 && ch <= 90) {
            // Letters
            engine.setFontTile(i, 0, ch-52);
        } else if (ch >= 48 && ch <= 57) {
            // Digits
            engine.setFontTile(i, 0, ch-45);
        } else if (ch == 32) {
            // Space
            engine.setFontTile(i, 0, 2);
        } else if (ch == 33) {
            // Symbols
            engine.setFontTile(i, 0, 42);
        } else if (ch == 44) {
            // Symbols
            engine.setFontTile(i, 0, 40);
        } else if (ch == 46) {
            // Symbols
            engine.setFontTile(i, 0, 39);
        } else if (ch == 63) {
            // Symbols
            engine.setFontTile(i, 0, 41);
        } else if (ch == 45) {
            // Symbols
            engine.setFontTile(i, 0, 43);
        } else {
            // All other characters
            engine.setFontTile(i, 0, 2);
        }
    }
}
