/**
 * Carries the ball along curve, a list of x,y pairs tracing the orbit lane, once it crosses an
 * entry wall while moving upward. checkWalls picks the entry end and step direction and sets
 * riding. advance then places the ball on successive pairs until it runs off an end, where bounce
 * reverses velY and counts the hit for the entry side.
 */
public final class Orbit {

    private int index;
    private int stepCount;

    // Orbit booleans
    public static boolean riding;
    private boolean leftSide;

    public static int superOrbitTimer;

    // Orbit geometry data
    private Segment leftWall = new Segment( 0, 83, 16, 83, 1 );
    private Segment rightWall = new Segment( 80, 80, 87, 80, 1 );

    // Counters for hits on left and right sides
    public int leftHits;
    public int rightHits;

    // Orbit arc
    private static final byte[] curve = { 8, 83, 7, 76, 6, 69, 6, 61, 8, 54, 11, 48, 12, 43, 16, 35,
                                  24, 33, 31, 28, 40, 26, 49, 24, 54, 24, 61, 23, 67, 24, 72,
                                  27, 76, 31, 79, 34, 82, 37, 85, 41, 88, 47, 88, 53, 89, 63, 
                                  88, 69, 87, 74 };

    // Orbit reset game
    public void reset() {
        index = 0;
        stepCount = 2;

        riding = false;
        leftSide = false;

        leftHits = 0;
        rightHits = 0;
        superOrbitTimer = 0;
    }

    // Orbit ball update
    public int advance( Ball ball, int slot ) {
        // When the clock's low four bits are zero and the ball is in the middle half of the curve
        // (with 50 entries, index above 12 and below 38), it drops out of the lane early.
        if( ( System.currentTimeMillis() & 15 ) == 0 && index > curve.length>>2 && index < curve.length-( curve.length>>2 ) ) {
            Ball.velX = -Ball.velX;
            Ball.velY = -1;
            riding = false;
            return 0;
        }
        if( curve.length > index+1 && index >= 0 ) {
            Ball.drawX = Ball.posX;
            Ball.drawY = Ball.posY;
            ball.setPosX( curve[index  ] );
            ball.setPosY( curve[index + 1] );
            index += stepCount;
            return 0;
        }
        return bounce( ball );
    }

    public int bounce( Ball ball ) {
        Ball.velY = -Ball.velY;
        riding = false;

        // A left entry counts leftHits and leaves velX negative; a right entry counts rightHits
        // and leaves it positive. The return value, 1 or 2, names the side.
        if( leftSide ) {
            leftHits++;

            if( Ball.velX > 0 ) {
                Ball.velX = -Ball.velX;
            }
            return 1;
        }
        rightHits++;

        if( Ball.velX < 0 ) {
            Ball.velX = -Ball.velX;
        }
        return 2;
    }

    public boolean checkWalls(Ball ball, Segment seg) {
        if( superOrbitTimer != 0 ) {
            superOrbitTimer--;
        }
        if( Ball.velY < 0 && leftWall.intersects( seg ) ) {
            leftSide = true;
            index = 0;
            stepCount = 2;
            riding = true;
            return true;
        }
        if( Ball.velY < 0 && rightWall.intersects( seg ) ) {
            leftSide = false;
            index = curve.length-2;
            stepCount = -2;
            riding = true;
            return true;
        }
        return false;
    }
}
