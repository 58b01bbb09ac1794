/**
 * Moves the ball along trajectory, a list of x,y pairs, during a plunger launch. Input sets
 * pulling before each tick. Holding it charges power, and the first frame without it records
 * holdCounter as peak, which arms update. update then walks the pairs with a shrinking stride and
 * either fires the ball from the last pair or falls back, rebounding with halved strength until
 * reset returns the launcher to idle.
 */
public class Launcher {

    public static boolean active;

    public static int startX;
    public static int startY;
    public static int power;

    private static int step;
    private static int stepSize;
    public static boolean pulling;
    private static int peak;
    private static int holdCounter;

    private static final short[] trajectory = { 100,188, 100,186, 100,184, 100,182, 100,180, 100,178, 100,176,
                                                100,174, 100,172, 100,170, 100,168, 100,166, 100,164, 100,162, 100,160,
                                                100,158, 100,156, 100,154, 100,152, 100,150, 100,138, 100,136, 100,134,
                                                100,132, 100,130, 100,128, 100,126, 100,124, 100,122, 100,120, 100,118,
                                                100,116, 100,114, 100,112, 100,110, 100,108, 100,106, 100,104, 100,102,
                                                100,100, 100, 98, 100, 96, 100, 94, 100, 92, 100, 90, 100, 88, 100, 86,
                                                100, 84, 100, 82, 100, 80, 100, 78, 100, 76, 100, 74, 100, 72, 100, 70,
                                                100, 68, 100, 66, 100, 64, 100, 63, 100, 62, 99, 59, 99, 58, 99, 57, 99,
                                                55, 98, 54, 98, 53, 98, 52, 98, 51, 97, 50, 97, 49, 97, 48, 97, 47, 96,
                                                46, 96, 45, 95, 44, 95, 43, 94, 42, 94, 41, 93, 40, 92, 39, 91, 37, 90,
                                                36, 89, 35, 88, 35, 86, 35, 86, 34, 85, 34, 83, 32 };

    public Launcher( int x, int y ) {
        startX = x;
        startY = y;
    }

    public void reset() {
        holdCounter = 1;
        power = 0;
        step = 0;
        stepSize = 2;
        pulling = false;
        // peak -1 means idle: update only holds the ball on the first pair.
        peak = -1;
        active = true;
    }

    public boolean update( Ball ball ) {
        if( peak == -1 ) {
            ball.setPosX( trajectory[0] );
            ball.setPosY( trajectory[1] );
            return false;
        }

        // The stride drops by 2 each time step is a multiple of 4, so a weak launch turns back
        // toward step 0.
        if (step % 4 == 0) stepSize -= 2;

        if( step < 0 ) {
            step = 0;

            // Odd peaks above 1 are made even so step keeps landing on x entries. With peak 8 the
            // rebounds use stepSize 8, 4 and 2, then peak halves to 0 and the launcher resets.
            if( peak % 2 != 0 && peak > 1) {
                peak++;
            }
            stepSize = peak;
            peak >>= 1;

            if( peak < 1 ) {
                reset();
                return false;
            }
        }

        if( trajectory.length > step+1 && step >= 0 ) {
            ball.setPosX( trajectory[step] );
            ball.setPosY( trajectory[step+1] );
            step += stepSize;

            if( step == 0 ) {
                step = -1;
            }
            return false;
        }
        // Fire ball from last point and set launcher inactive
        ball.setPosX(trajectory[trajectory.length-2]); ball.setPosY(trajectory[trajectory.length-1]);
        // The peak left at firing sets the sideways speed: peak 8 gives velX -512, and peak 1
        // gives 0.
        Ball.velX = -128*(peak>>1); Ball.velY = -512;
        active = false;
        return true;
    }

    public void tick() {
        if( pulling ) {
            charge();
        } else {
            release();
        }
        pulling = false;
    }

    private void charge() {
        if( power < 7 ) {
            holdCounter++;
            // Starting from holdCounter 1, power rises at counts 3, 7, 11 and so on, one step per
            // four charged frames.
            if( ( holdCounter & 3 ) == 3 ) {
                power++;
            }
        }
    }

    private void release() {
        if( power > 0 ) {
            if( peak == -1 ) {
                // Only the first release sets peak; later release frames only drain power by 2
                // down to 0.
                stepSize = 4 * holdCounter;
                peak = holdCounter;
            }
            power -= 2;
            holdCounter = 0;
            GameLoop.playSound( 11 );
        }
        if( power < 0 ) {
            power = 0;
        }
    }
}
