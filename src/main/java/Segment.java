/**
 * Stores a line segment in integer coordinates, fixed-point copies with 8 fractional bits, its
 * angle, and a normal vector scaled by a speed factor. intersects uses orientation to decide
 * whether two segments touch, and computeIntersection locates their crossing in fixed point.
 */
public class Segment {

    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public int fx1;
    public int fy1;
    public int fx2;
    public int fy2;

    public int velocityX;
    public int velocityY;

    private int dx;
    private int dy;

    public int bounce;
    public int angle;
    public int doubleAngle;

    public int hitX;
    public int hitY;

    public Segment() {
        y1 = 0;
        x1 = 0;
        y2 = 0;
        x2 = 0;
        bounce = 1;

        computeAngle();
        computeNormal( 1 );
    }

    public Segment( int x1, int y1, int x2, int y2, int speed ) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        bounce = 1;

        init( speed );
    }

    public Segment( int x1, int y1, int x2, int y2, int speed, int bounce ) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.bounce = bounce;

        init( speed );
    }

    private void init( int speed ) {
        computeAngle();
        computeNormal( speed );
        setFixed();
    }

    public boolean intersects( Segment seg ) {
        return orientation( x1, y1, x2, y2, seg.x1, seg.y1 ) * orientation( x1, y1, x2, y2, seg.x2, seg.y2 ) <= 0
            && orientation( seg.x1, seg.y1, seg.x2, seg.y2, x1, y1 ) * orientation( seg.x1, seg.y1, seg.x2, seg.y2, x2, y2 ) <= 0;
    }

    public int orientation( int x1, int y1, int x2, int y2, int x3, int y3 ) {
        int ux = x2 - x1;
        int uy = y2 - y1;
        int vx = x3 - x1;
        int vy = y3 - y1;

        // The sign of the cross product of u and v gives the side of the point. For collinear
        // points, 0 means on the segment, 1 past its end and -1 behind its start: with u = (4,0),
        // (2,0) gives 0, (6,0) gives 1 and (-2,0) gives -1.
        if( ux*vy > uy*vx ) return 1;
        if( ux*vy < uy*vx ) return -1;

        if( ux*vx >= 0 && uy*vy >= 0 ) {
            int len2 = ux*ux + uy*uy;
            if( len2 < vx*vx + vy*vy ) return 1;
            return 0;
        }
        return -1;
    }

    public void computeIntersection( Segment seg ) {
        int ua = ( seg.y2 - seg.y1 )*dx - ( seg.x2 - seg.x1 )*dy;
        if( ua != 0 ) {
            // ub is the crossing position along this segment scaled by 256. For (0,0)-(10,0)
            // against (5,-5)-(5,5): ua = 100, ub = 128 and hitX = 1280, which is 5 in fixed point.
            int ub = ( ( seg.x2 - seg.x1 )*( y1 - seg.y1 ) - ( seg.y2 - seg.y1 )*( x1 - seg.x1 ) << 8 )/ua;

            hitX = fx1 + ( ub*dx );
            hitY = fy1 + ( ub*dy );
        } else {
            hitY = -1;
            hitX = -1;
        }
    }

    private void computeAngle() {
        angle = Trig.angle(x1, y1, x2, y2);
        angle = Trig.normalize( angle-90 );
        doubleAngle = 2*angle;
    }

    private void setFixed() {
        fx1 = x1 << 8;
        fy1 = y1 << 8;
        fx2 = x2 << 8;
        fy2 = y2 << 8;
        dy = y2 - y1;
        dx = x2 - x1;
    }

    private void computeNormal( int mag ) {
        int dst = 64 << 10;
        int len = Trig.sqrt( ( y2-y1 )*( y2-y1 ) + ( x2-x1 )*( x2-x1 ) << 16 );
        if( len == 0 ) return;

        velocityX = dst*mag/len*( x2 - x1 ) >> 8;
        velocityY = dst*mag/len*( y2 - y1 ) >> 8;

        // Rotates the direction-scaled vector a quarter turn, so (vx, vy) becomes (vy, -vx); a
        // segment pointing along +x gets a normal along -y.
        int swap = velocityX;
        velocityX = velocityY;
        velocityY = -swap;
    }
}
