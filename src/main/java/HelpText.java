/**
 * Steps through the fourteen help lines in both directions with wraparound and returns, for each
 * line, an int built from two entries of packedValues. start puts a usage prompt on the banner and
 * parks index one past the last line, so the first step either way lands on a valid line.
 * currentLine then reads the text at the same index, so it holds a valid line only after one of
 * the stepping methods has run.
 */
public final class HelpText {

    // Help text index
    public static int index;
    private static int lastIndex;
    private Banner banner;
    private static final short[] packedValues = { 76, 65, 4, 169,
                                                  69, 56, 9, 147,
                                                  34, 138, 10, 99,
                                                  47, 147, 77, 89,
                                                  88, 65, 25, 69, 
                                                  48, 135, 46, 56,
                                                  56, 107, 4, 177 };

    private static final String[] helpLines = {
        "RIGHT RAMP - BONUS POINTS. 4TH RUN KILLS GHOUL AND RE-LIGHTS KICKBACK.",
        "KICKBACK - WHEN ACTIVATED RETURNS BALL TO PLAY FROM OUTLANE.",
        "SUPER JETS - SHOOT JET BUMPERS NUMBER OF TIMES SHOWN TO INITIATE FEATURE.",
        "CAULDRON SHOOT OUT - HIT 3 DROP TARGETS TO INITIATE FEATURE.",
        "CAULDRON - SHOOT EACH CAULDRON 5 TIMES WITHIN TIME LIMIT FOR EXTRA BALL.",
        "LEFT ORBIT - SPOTS A SPELL LETTER.",
        "SPELL LETTER - WHEN ALL LETTERS LIT, BALL MUTATES FOR A BONUS.",
        "RIGHT ORBIT - SPOTS AN ORBIT LIGHT.",
        "ORBIT LIGHT - BONUS WHEN ALL LIT.",
        "SINKHOLE - ACTIVATES FEATURE RANDOMISER.",
        "FEATURE RANDOMISER - ACTIVATES RANDOM BONUS FEATURES.",
        "ROLLOVER LANES - COMPLETE THE TOP TWO ROLLOVER LANES TO ADD 1X TO THE BONUS MULTIPLIER. TOGGLE SELECTED LANE WITH FLIPPER.",
        "TRAPDOOR - WHEN OPEN, HIT MONSTER FOR BONUS.",
        "OUTLANES - FLIPPERS TOGGLE SELECTED LANE." };

    public HelpText( Banner banner ) {
        this.banner = banner;
        lastIndex = helpLines.length-1;
    }

    public void start() {
        banner.clearHold();
        banner.clearDisplay();
        banner.show( "USE 1 AND 3 TO CYCLE TABLE FEATURES.", true, 0 );
        // From lastIndex+1, nextPacked wraps to 0 and previousPacked decrements to lastIndex, so
        // either key starts at an end of the list.
        index = lastIndex+1;
    }

    public int nextPacked() {
        if( index < lastIndex ) {
            index++;
        } else {
            index = 0;
        }
        // Each line owns two shorts: the one at index*2 forms the low half, and the one at
        // index*2+1 is shifted into the high 16 bits.
        int i = index << 1;
        return packedValues[i] + ( packedValues[i+1] << 16 );
    }

    public int previousPacked() {
        if( index <= 0 ) {
            index = lastIndex;
        } else {
            index--;
        }
        int i = index << 1;
        return packedValues[i] + ( packedValues[i+1] << 16 );
    }

    public String currentLine() {
        return helpLines[index];
    }
}
