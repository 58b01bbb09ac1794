/**
 * A round bumper that tests the ball against a circle in 1/256-pixel units and pushes it outward
 * on contact. tryHit sets the ball's velocity from its offset to the center and restarts a short
 * count that nextFrame steps through. After a hit, three calls to nextFrame return 0, 1 and 2, and
 * the fourth clears active and returns frame.
 */
public class Bumper
{
    private int x;
    private int y;
    private int centerX;
    private int centerY;
    private static int range;
    private int scale;
    private int frame;
    private int hits;
    public boolean active;
    public static int superJetsStart;

    public Bumper(int coordX, int coordY, int velocity) {
        x = coordX;
        y = coordY;
        centerX = x << 8;
        centerY = y << 8;
        range = 2048;
        scale = velocity;
    }

    public void reset() {
    	frame = 2;
        hits = 2;
        superJetsStart = 0;
        active = true;
    }

    public boolean tryHit(Ball ball) 
    {
        if (Trig.square(Ball.posX - centerX) + Trig.square(Ball.posY - centerY) <= Trig.square(range + Ball.speedLimit))
        {
            // Dividing before scaling truncates: an offset of 1024 with scale 3 gives 128 * 3 =
            // 384, while offsets from -7 to 7 give 0.
            Ball.velX = (Ball.posX - centerX) / 8 * scale;
            Ball.velY = (Ball.posY - centerY) / 8 * scale;

            // A zero component is set to 1 so that neither axis is left without motion.
            if(Ball.velX == 0)
            	Ball.velX = 1;
            if(Ball.velY == 0)
            	Ball.velY = 1;

            hits = -1;
            // frame cycles through 2 to 11 and then wraps back to 2.
            if(frame < 11)
            	frame++;
            else 
            	frame = 2;
            active = true;
            
            return true;
        }
        else return false;
    }

    public int nextFrame()
    {
        if (hits < 2)
            return ++hits;
        else
        {
            active = false;
            return frame;
        }
    }

    public int getX() {
        return x - 8;
    }

    public int getY() {
        return y - 8;
    }
}
