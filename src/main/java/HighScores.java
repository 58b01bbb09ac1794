/*
 * Keeps a five-entry score table ordered from highest to lowest and runs the screens around it.
 * qualifies records a score that beats the lowest entry. The letter and position methods then edit
 * three initials shown in banner cells 2 to 4, and saveEntry inserts the recorded score with them.
 * nextLine feeds the banner a game-over summary, and draw paints the table with a highlight
 * sweeping up and down the rows. blink and draw both count down blinkTimer.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScores {

    public int[] scores;
    public String[] names;

    private static final int[] defaultScores = { 50000, 10000, 6000, 4000, 500 };
    private static final String[] defaultNames = { "BAM", "ZAP", "POW", "OOF", "POP" };

    private int pendingScore;

    private int cursorState;
    private int letter;
    private int letterIndex;

    private int blinkTimer;
    public boolean showCredits;

    private int rowIndex;
    private int rowDirection;

    private static final Font plainFont  = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    private static final Font boldFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
    private char[] initials;

    private Banner banner;

    // Constructor
    public HighScores( Banner banner ) {
        this.banner = banner;
        scores = new int[5];
        names = new String[5];

        for (int i=0; i<scores.length; i++) {
            scores[i] = defaultScores[i];
            names[i] = defaultNames[i];
        }
        initials = new char[3];
    }

    public void reset() {
        showCredits = false;
        blinkTimer = 10;
        // -2 makes nextLine start the summary with its game-over line.
        cursorState = -2;
        letter = 65;
        letterIndex = 0;
        initials[0] = ' ';
        initials[1] = ' ';
        initials[2] = ' ';

        rowIndex = 0;
        rowDirection = 1;
    }

    public boolean qualifies( int score ) {
        // A score must be strictly above the last entry; a tie with it does not qualify.
        if( score > scores[scores.length-1] ) {
            pendingScore = score;
            return true;
        }
        return false;
    }

    public void insert( int score, String initials ) {
        int insertIndex = findInsertIndex( score );

        // Entries from insertIndex down move one place lower, so the last entry is dropped.
        for( int i=scores.length-1; i>insertIndex; i-- ) {
            scores[i] = scores[i-1];
            names[i] = names[i-1];
        }
        scores[insertIndex] = score;
        names[insertIndex] = initials;
    }

    public int findInsertIndex( int score ) {
        // Scans upward for the gap where score beats the entry below and does not beat the one
        // above, so an equal score goes below the existing one. With the default table, 7000 gives
        // i=2, between 10000 and 6000. A score above 50000 matches no gap and gets 0.
        for( int i=scores.length-1; i>0; i-- ) {
            if( score > scores[ i ] && score <= scores[ i-1 ] ) {
                return i;
            }
        }
        return 0;
    }

    public String formatRow( int row ) {
        if( row >= scores.length ) {
            return "";
        }
        return (row+1) + " " + names[row] + " " + scores[row];
    }

    public String nextLine( int score ) {
        String line;

        // Each call returns the next line of an eight-line cycle: game over, hi scores, the five
        // rows, then the player's score, after which it starts again.
        if( cursorState == -2 ) {
            cursorState = -1;
            line = "  GAME OVER";
        } else if( cursorState == -1 ) {
            cursorState = 0;
            line = "  HI SCORES";
        } else if( cursorState == scores.length ) {
            cursorState = -2;
            line = "SCORE " + score;
        } else {
            line = formatRow( cursorState );
            cursorState++;
        }
        return line;
    }

    public void nextLetter() {
        // Cycles A to Z, then space, then back to A; previousLetter runs the same ring the other
        // way.
        if( letter == 32 ) {
            letter = 65;
        } else {
            letter++;

            if( letter > 90 ) {
                letter = 32;
            }
        }
        banner.drawChar( letter, letterIndex+2 );
    }

    public void previousLetter() {
        if( letter == 32 ) {
            letter = 90;
        } else {
            letter--;

            if( letter < 65 ) {
                letter = 32;
            }
        }
        banner.drawChar( letter, letterIndex+2 );
    }

    public void confirmLetter() {
        banner.drawChar( letter, letterIndex+2 );
        initials[letterIndex] = (char) letter;
        letterIndex++;

        // The cursor wraps from the third initial back to the first, and a blank stored initial is
        // offered as A.
        if( letterIndex == 3 ) {
            letterIndex = 0;
        }
        letter = initials[letterIndex];

        if( letter == 32 ) {
            letter = 65;
        }
        banner.drawChar( letter, letterIndex+2 );
    }

    public void previousPosition() {
        banner.drawChar( letter, letterIndex+2 );
        initials[letterIndex] = (char) letter;
        letterIndex--;

        if( letterIndex == -1 ) {
            letterIndex = 2;
        }
        letter = initials[letterIndex];

        if( letter == 32 ) {
            letter = 65;
        }
        banner.drawChar( letter, letterIndex+2 );
    }

    public void saveEntry() {
        banner.drawChar( letter, letterIndex+2 );
        initials[letterIndex] = (char) letter;
        insert( pendingScore, new String(initials) );
    }

    /**
     * After reset the cell stays blank for ten calls. From then on it alternates six blank calls
     * with six calls showing the letter, because the timer falls from 6 to -6 before being
     * reloaded.
     */
    public void blink() {
        blinkTimer--;

        if( blinkTimer < 0 ) {
            banner.drawChar( letter, letterIndex+2 );

            if( blinkTimer == -6 ) {
                blinkTimer = 6;
            }
        } else {
            banner.drawChar( 32, letterIndex+2 );
        }
    }

    public void draw( Graphics g ) {
        if( showCredits ) {
            drawCredits( g );
            return;
        }
        int x = 15;
        int y = 8;
        blinkTimer--;

        if( blinkTimer < 0 ) {
            // rowIndex bounces between 0 and 4, reversing at each end. The wait loaded on arrival
            // is 10 at row 0, then 6, 4, 2 and 1 toward row 4, so the highlight lingers at the
            // top.
            rowIndex = rowIndex + rowDirection;

            switch( rowIndex ) {
                case 0:
                    rowDirection = -rowDirection;
                    blinkTimer = 10;
                    break;
                case 1:
                    blinkTimer = 6;
                    break;
                case 2:
                    blinkTimer = 4;
                    break;
                case 3:
                    blinkTimer = 2;
                    break;
                case 4:
                    rowDirection = -rowDirection;
                    blinkTimer = 1;
                    break;
                default:
                    break;
            }
        }
        g.setColor( 0xffffff );

        // Row rowIndex is bold in the lightest colour, its neighbours are plain in a middle shade
        // and the rest are plain in the darkest. Names sit at x 15, scores 35 pixels to their
        // right, and rows are 10 pixels apart.
        for( int i=0; i<scores.length; i++ ) {
            if( i == rowIndex ) {
                g.setColor( 0xffabe3fd );
                g.setFont( boldFont );
            } else if( i == rowIndex-1 || i == rowIndex+1 ) {
                g.setColor( 0xff35bcfb );
                g.setFont( plainFont );
            } else {
                g.setColor( 0xff006cfe );
                g.setFont( plainFont );
            }
            g.drawString( names[i], x, y, Graphics.TOP | Graphics.LEFT );
            g.drawString( String.valueOf(scores[i]), x+35, y, Graphics.TOP | Graphics.LEFT );
            y += 10;
        }
    }

    public void drawCredits( Graphics g ) {
        g.setColor( 0xffffff );
        g.setFont( boldFont );
        // Centred on the screen width.
        g.drawString( "Programming", GameScreen.screenWidth/2, 5, Graphics.TOP | Graphics.HCENTER );
        g.drawString( "Graphics", GameScreen.screenWidth/2, 35, Graphics.TOP | Graphics.HCENTER );
        g.setFont( plainFont );
        g.drawString( "Sam Rivers", GameScreen.screenWidth/2, 15, Graphics.TOP | Graphics.HCENTER );
        g.drawString( "Dana Holt", GameScreen.screenWidth/2, 45, Graphics.TOP | Graphics.HCENTER );
    }
}
