/**
 * A flipper built from four line segments, from rest (index 0) to fully raised (index 3), pivoting
 * at (x, y) in pixels while pivotX holds the pivot in 1/256-pixel units. hit raises it one frame
 * per call and retreat lowers it one frame. Both first test the given segment against the current
 * frame, and hit also kicks a ball that the moving flipper swept past. applyKick picks the ball's
 * new velocity from where it struck, measured from the pivot. reset must run before either, since
 * it is what sets currentFrame.
 */
public class Flipper
{
    public int x;
    public int y;
    public int pivotX;
    private int rightEdge;
    private int leftEdge;
    private int bottomY;
    private int topY;
    public int frameIndex;
    public boolean facingLeft;
    private int holdTimer;
    private static final int[] hitForces = { 20, 10, 60, 80, 110, 120, 170, 200, 300, 470, 640, 950 };
    private static final int[] hitSpeeds = { 2000, 2400, 2570, 2600, 2630, 2810, 2970, 3000, 2950, 3050, 3110, 3010 };
    private Segment[] frames;
    private Segment currentFrame;
    private int lastX;
    private int lastY;
    /**
     * Static, so every flipper shares the value from the most recently constructed one.
     */
    private static int ballSpeed;
    private boolean skipNextHit;
    private Ball owner;

    public Flipper(Ball owner, int coordX, int coordY, boolean facingLeft, int table) 
    {
    	this.owner = owner;
    	// Set before buildFrames, which passes it into each Segment.
    	ballSpeed = table;
        x = coordX;
        y = coordY;
        pivotX = x << 8;
        // buildFrames reads facingLeft, so it must be assigned first.
        this.facingLeft = facingLeft;
        buildFrames();
    }

    public void reset() 
    {
        frameIndex = 0;
        currentFrame = frames[0];
        holdTimer = 0;
        skipNextHit = false;
    }

    /**
     * Returns true when the ball was struck. While rising, it records which side of the current
     * frame the ball is on, then advances the frame with bounce 8. If the side changed and the
     * ball lies between fx1 and fx2, the flipper swept through the ball and kicks it from the
     * ball's own position.
     */
    public boolean hit(Segment segment) 
    {
        if (checkCollision(segment))
            return true;

        if (frameIndex < 3)
        {
            holdTimer = 3;
            int before = currentFrame.orientation(currentFrame.x1, currentFrame.y1, currentFrame.x2, 
            									  currentFrame.y2, owner.getPosX(), owner.getPosY());
            currentFrame = frames[++frameIndex];
            currentFrame.bounce = 8;
            
            if (before != currentFrame.orientation(currentFrame.x1, currentFrame.y1, currentFrame.x2, 
            									   currentFrame.y2, owner.getPosX(), owner.getPosY())
            	&& (Ball.posX > currentFrame.fx1 && Ball.posX < currentFrame.fx2))
            {
                applyKick(currentFrame, true);
                return true;
            }

            return false;
        }
        else
        {
            // At full raise, holdTimer counts down the 3 ticks set on the last raise. Once it runs
            // out, the frame's bounce returns to 1, so later contacts reflect instead of being
            // struck.
            if (--holdTimer <= 0)
            {
                holdTimer = 0;
                currentFrame.bounce = 1;
            }
            
            return false;
        }
    }

    public boolean retreat(Segment segment)
    {
        // On the first retreat after a catch in applyKick, this clears the dead flag that the
        // catch raised.
        if (skipNextHit)
        {
            skipNextHit = false;
            Ball.dead = false;
        }

        if (checkCollision(segment))
            return true;

        // Each retreat lowers the flipper one frame and retests, so a ball crossed by the
        // descending flipper still collides.
        if (frameIndex != 0)
        {
            currentFrame = frames[--frameIndex];
            currentFrame.bounce = 1;
            return checkCollision(segment);
        }
        else
            return false;
    }

    private boolean checkCollision(Segment segment)
    {
        // Cheap rejection: if both endpoints lie beyond one side of the flipper's bounding box, no
        // segment test runs.
        if (segment.y1 < topY && segment.y2 < topY)
            return false;
        else if (segment.y1 > bottomY && segment.y2 > bottomY)
            return false;
        else if (segment.x1 > rightEdge && segment.x2 > rightEdge)
            return false;
        else if (segment.x1 < leftEdge && segment.x2 < leftEdge)
            return false;
        else
        {
        	if (currentFrame.intersects(segment))
        	{
        		currentFrame.computeIntersection(segment);
        		lastX = currentFrame.hitX;
        		lastY = currentFrame.hitY;
        		// The ball is moved to the contact point before the kick, so the new velocity
        		// starts from the flipper surface.
        		owner.moveTo(lastX, lastY);
        		applyKick(currentFrame, false);
        		return true;
        	}
        	else return false;
        }
    }

    private void applyKick(Segment segment, boolean fromBall)
    {
        // dist is how far along the flipper the contact lies from the pivot, in 1/256-pixel units.
        // It is mirrored for left-facing flippers so that it grows toward the tip either way.
        int dist = 0;
        if (!fromBall)
        {
            if (!facingLeft)
                dist = lastX - pivotX;
            else if (facingLeft)
                dist = pivotX - lastX;
        }
        else
        {
            if (!facingLeft)
                dist = Ball.posX - pivotX;
            else if (facingLeft)
                dist = pivotX - Ball.posX;
        }

        Ball.posX += segment.velocityX;
        Ball.posY += segment.velocityY;

        // Fully raised, hold expired and contact within 675 units of the pivot: the ball is marked
        // dead, skipNextHit arranges for retreat to clear that flag, and the screen scroll and
        // pause fields are set.
        if (frameIndex == 3 && holdTimer == 0 && dist < 675)
        {
            Ball.dead = true;
            skipNextHit = true;
            GameScreen.scrollDir = -1;
            GameScreen.pauseTicks = 35;
        }
        else if (segment.bounce == 1)
        {
            int angleIndex = Trig.normalize(segment.doubleAngle - owner.angle());
            Ball.velX = (Trig.cos(angleIndex) << 1) * segment.bounce;
            Ball.velY = -((Trig.sin(angleIndex) << 1) * segment.bounce);

            if (Ball.velY > 0)
            	Ball.velY = -Ball.velY;
            Ball.velY += ballSpeed;

            Ball.posX += Ball.velX;
            Ball.posY += Ball.velY;
        }
        else
        {
            // Strike path for a rising frame: the distance in whole pixels picks a table entry,
            // clamped at 11. For example, dist 1800 gives index 7, so velX is 200 and velY is
            // -3000, each shifted by the same jitter of -29 to 29, since randomInt can be
            // negative.
            int index = dist >> 8;
            if (index > 11) index = 11;
            int jitter = GameLoop.randomInt(30);

            if (!facingLeft)
            	Ball.velX = hitForces[index] + jitter;
            else
            	Ball.velX = -(hitForces[index] + jitter);

            Ball.velY = -(hitSpeeds[index] + jitter);
            Ball.moved = false;
            GameLoop.playSound(2);
        }
    }

    /**
     * Right-facing frames run from the pivot toward +x, and left-facing ones are mirrored. Tip
     * offsets of +9, +5, -1 and -5 lift the tip as the index rises. The bounding box spans the
     * widest frame, 14 pixels across, and from y - 5 to y + 9.
     */
    private void buildFrames()
    {
        frames = new Segment[4];

        if (!facingLeft)
        {
            frames[0] = new Segment(x, y, x + 13, y + 9, ballSpeed, 1);
            frames[1] = new Segment(x, y, x + 14, y + 5, ballSpeed, 1);
            frames[2] = new Segment(x, y, x + 14, y - 1, ballSpeed, 1);
            frames[3] = new Segment(x, y, x + 12, y - 5, ballSpeed, 1);
            rightEdge = x + 14;
            leftEdge = x;
        }
        else if (facingLeft)
        {
            frames[0] = new Segment(x - 13, y + 9, x, y, ballSpeed, 1);
            frames[1] = new Segment(x - 14, y + 5, x, y, ballSpeed, 1);
            frames[2] = new Segment(x - 14, y - 1, x, y, ballSpeed, 1);
            frames[3] = new Segment(x - 12, y - 5, x, y, ballSpeed, 1);
            rightEdge = x;
            leftEdge = x - 14;
        }

        bottomY = y + 9;
        topY = y - 5;
    }
}
