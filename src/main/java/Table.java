/*
 * Holds the shared state of a table: banner and high scores, element arrays read from binary
 * resources, per-slot ball and score counters, and flipper input flags. The loaders read
 * big-endian counts and records through DataInputStream. restart resets every loaded element, so
 * posts, bumpers and flippers must be loaded before it runs. Each frame, collideWalls and
 * collideFlippers test a moving segment against the elements, and findSlot and findMaxScoreSlot
 * choose slots from the per-slot counters.
 */
import java.io.DataInputStream;

/**
 * Base for a playfield. The walls, bumpers and flippers arrays are static, so loading them for one
 * table replaces them for every instance.
 */
public abstract class Table {

    // Reference to the engine
    public GameScreen engine;

    // Game objects
    public Ball ball;
    public Banner banner;
    public HighScores highScores;

    // Table elements loaded from resources
    public static WallSet[] walls;
    public static Bumper[] bumpers;
    /**
     * Set by loadFlippers. A file with zero flippers leaves the previous array in place, while
     * posts and bumpers become empty on a zero count.
     */
    public static Flipper[] flippers;
    public Sinkhole[] posts;

    /**
     * Must be set before loadWalls and loadFlippers, because each Segment and Flipper takes it when
     * built.
     */
    public int speed;
    /**
     * Must not exceed 4, the size of extraBalls and slotScores.
     */
    public int slotCount = 1;
    public int currentSlot;

    public int ballNumber;
    public int ballsPerPlayer = 3;
    public int[] extraBalls;

    public boolean leftFlipperUp;
    public boolean rightFlipperUp;
    public boolean gameOver;
    public boolean ballSaveUsed;
    public int[] slotScores;

    public int bonusPoints;
    public int bonusMultiplier;
    public int bonusCountStep;

    public boolean countingBonus;
    public int clock;
    public int messageTimer;

    // Constructor
    public Table( GameScreen p ) {
        this.engine = p;

        // Game object initialization
        banner = new Banner(engine);
        highScores = new HighScores(banner);

        extraBalls = new int[4];
        slotScores = new int[4];

        System.gc();
    }

    // Table reset game
    public void reset( boolean endPending ) {
        currentSlot = 0;

        // The bound is extraBalls.length, so slotScores is cleared over the same four entries.
        for (int i=0; i<extraBalls.length; i++) {
            extraBalls[i] = 0;
            slotScores[i] = 0;
        }
        ballNumber = 1;
        messageTimer = 0;
        highScores.reset();
    }

    // Table restart ball
    public void restart( boolean ballSaved ) {
        gameOver = false;
        // A saved ball keeps ballSaveUsed as it was.
        if (!ballSaved) {
            ballSaveUsed = false;
        }
        clock = 500;
        // posts, bumpers and flippers must already hold arrays here, or the length read throws.
        for (int i=0; i<posts.length; i++) {
            posts[i].reset();
        }
        for (int i=0; i<bumpers.length; i++) {
            bumpers[i].reset();
        }
        for (int i=0; i<flippers.length; i++) {
            flippers[i].reset();
        }
        rightFlipperUp = false;
        leftFlipperUp = false;
        countingBonus = false;
        bonusCountStep = 0;
        bonusMultiplier = 1;
        bonusPoints = 0;
    }

    public void loadTiles( String path, String palette, int width, int height ) {
        engine.loadTiles(path, palette, width, height);
    }

    // Walls initialization
    public void loadWalls( String path ) {
        // Any read failure is caught and ignored, so walls keeps whatever was built before it.
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            int wallCount = input.readInt();

            // A zero count leaves walls as it was from an earlier load.
            if (wallCount == 0) {
                input.close();
                return;
            }

            walls = new WallSet[wallCount];

            for (int i=0; i<wallCount; i++) {
                // The stored count is points; one fewer is the number of segments the wall set is
                // built for.
                int len = input.readInt()-1;

                walls[i] = new WallSet(len);

                int oldX = 0;
                int oldY = 0;
                int newX = 0;
                int newY = 0;

                // Each record is x, y, an int bounce factor and a boolean. The first point's
                // factor and flag are read and dropped, and each later point forms a segment from
                // the point before it, so points A, B, C give A-B and B-C. A true flag reverses
                // the segment, which turns its normal the other way.
                for (int j=0; j<len+1; j++) {
                    if (j == 0) {
                        oldX = input.readInt();
                        oldY = input.readInt();
                        input.readInt();
                        input.readBoolean();
                        continue;
                    }
                    // At j=1, old already holds the first point; from j=2 it takes the previous
                    // new point.
                    if (j != 1) {
                        oldX = newX;
                        oldY = newY;
                    }
                    newX = input.readInt();
                    newY = input.readInt();

                    int multi = input.readInt();
                    if (!input.readBoolean()) {
                        walls[i].add(new Segment(oldX, oldY, newX, newY, speed, multi));
                    } else {
                        walls[i].add(new Segment(newX, newY, oldX, oldY, speed, multi));
                    }
                }
            }
            input.close();

        } catch (Exception ex) {}
    }

    // Posts from file initialization
    public void loadPosts( String path ) {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            int postCount = input.readInt();

            if (postCount == 0) {
                posts = new Sinkhole[0];
                input.close();
                return;
            }

            posts = new Sinkhole[postCount];

            for (int i=0; i<postCount; i++) {
                // Each post record is two ints, x then y.
                int x = input.readInt();
                int y = input.readInt();
                posts[i] = new Sinkhole(x, y);
            }
            input.close();

        } catch (Exception ex) {}
    }

    // Bumpers from file initialization
    public void loadBumpers( String path ) {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            int bumperCount = input.readInt();

            if (bumperCount == 0) {
                bumpers = new Bumper[0];
                input.close();
                return;
            }

            bumpers = new Bumper[bumperCount];

            for (int i=0; i<bumperCount; i++) {
                int x = input.readInt();
                int y = input.readInt();
                // Each bumper record is x, y and a third int passed to Bumper as poly.
                int poly = input.readInt();

                bumpers[i] = new Bumper(x, y, poly);
            }
            input.close();

        } catch (Exception ex) {}
    }

    // Flippers from file initialization
    public void loadFlippers( String path ) {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            int flipperCount = input.readInt();

            if (flipperCount == 0) {
                input.close();
                return;
            }

            flippers = new Flipper[flipperCount];

            for (int i=0; i<flipperCount; i++) {
                int x = input.readInt();
                int y = input.readInt();
                boolean left = input.readBoolean();

                // Each flipper receives the ball reference held at load time, so ball must be set
                // before loading.
                flippers[i] = new Flipper(ball, x, y, left, speed);
            }
            input.close();

        } catch (Exception ex) {}
    }

    public void collideWalls( Segment seg ) {
        // Walls are tried from the last set to the first, and the first set whose resolve returns
        // true ends the search, so later sets take precedence.
        int i = walls.length;
        while (--i >= 0) {
            if (walls[i].resolve(seg, ball)) {
                break;
            }
        }
    }

    /**
     * engine.flippers needs at least flippers.length entries. Right-facing flippers follow
     * leftFlipperUp and left-facing ones follow rightFlipperUp; each is hit while its flag is up
     * and retreats otherwise.
     */
    public void collideFlippers( Segment seg ) {
        int i = flippers.length;
        while (--i >= 0) {
            // Each entry of engine.flippers is set to its flipper's current frame before the
            // flipper is moved this frame.
            engine.flippers[i].setFrame(flippers[i].frameIndex);

            if (!flippers[i].facingLeft) {
                if (leftFlipperUp) {
                    flippers[i].hit(seg);
                } else {
                    flippers[i].retreat(seg);
                }
            } else if (rightFlipperUp) {
                flippers[i].hit(seg);
            } else {
                flippers[i].retreat(seg);
            }
        }
    }

    /**
     * Round-robin search that starts after currentSlot, wraps to 0 and tries currentSlot last.
     * With slotCount 3 and currentSlot 1 the order is 2, 0, 1. Returns -1 when ballNumber exceeds
     * every ballsPerPlayer + extra balls.
     */
    public int findSlot() {
        int i = currentSlot + 1;

        while (i < slotCount) {
            // A slot can still play while ballNumber is within ballsPerPlayer plus that slot's own
            // extra balls.
            if (ballNumber <= ballsPerPlayer + extraBalls[i]) {
                return i;
            }
            i++;
        }
        i = 0;

        while (i <= currentSlot) {
            if (ballNumber <= ballsPerPlayer + extraBalls[i]) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int findMaxScoreSlot() {
        int max = 0;
        int slot = 0;

        for (int i=0; i<slotCount; i++) {
            // The comparison is strict, so ties go to the lowest slot, and if no score is above 0
            // the result is slot 0.
            if (slotScores[i] > max) {
                max = slotScores[i];
                slot = i;
            }
        }
        return slot;
    }
}
