package unnamed;

/**
 * Midpoint-circle outline tables. xs and ys hold 4 × SIZE points relative to the origin.
 */
public final class CircleTable {
    /**
     * x coordinates of the circle outline, quadrant after quadrant.
     */
    public static int xs[] = null;
    public static int ys[] = null;
    private static int x2s[][] = null,y2s[][] = null;

    static {
        new Bootstrap();
    }
    
    /**
     * Builds the outline tables for a circle of the given radius around the origin.
     * @return number of points per quadrant
     */
    public static int buildCircle(int yy, int yx, int HRad) {
        // The first pass only counts the steps, so SIZE matches the second pass exactly. For
        // radius 0 it is 0 and the tables are empty.
        int SIZE = 0;
        {
            final int radius = HRad;
            int lctr = (int) (-2 * radius);
            int mord_lim_y = (radius);
            int fnc = (int) (1 - radius);
            int hs = 0;
            int cntr = 0;            
            // The loop stops when the step index reaches the shrinking y limit, which covers one
            // octant.
            while( cntr < mord_lim_y )
            {
                if (fnc >= 0) 
                {
                    mord_lim_y--;
                    lctr += 2;
                    fnc += lctr;
                }
                cntr++;
                hs += 2;
                fnc += hs + 1;

                SIZE++;
            } 
        }
        x2s = new int[4][];
        y2s = new int[4][];
        for( int k=0;k<x2s.length;k++)
        {
            x2s[k] = new int[SIZE];
            y2s[k] = new int[SIZE];
        }
        {
            final int radius = HRad;
            int yi = 0;
            int xi = 0;
            int lctr = (int) (-2 * radius);
            int mord_lim_y = (radius);
            int hs = 0;
            int fnc = (int) (1 - radius);
            int cntr = 0;

            while( cntr < mord_lim_y )
            {
                if (fnc >= 0) 
                {
                    mord_lim_y--;
                    lctr += 2;
                    fnc += lctr;
                }

                cntr++;
                hs += 2;
                fnc += hs + 1;

                // Each octant point is mirrored into four sets: (±c, y) and (±y, c), all with
                // non-negative y.
                x2s[0][cntr-1] = (xi + cntr);
                y2s[0][cntr-1] = (yi + mord_lim_y);

                x2s[1][cntr-1] = (xi - cntr);
                y2s[1][cntr-1] = (yi + mord_lim_y);

                x2s[2][cntr-1] = (xi + mord_lim_y);
                y2s[2][cntr-1] = (yi + cntr);

                x2s[3][cntr-1] = (xi - mord_lim_y);
                y2s[3][cntr-1] = (yi + cntr);
            }
        }

        {
            {
                // Bubble sort. Sets 0, 1 and 3 are ordered by ascending x, set 2 by descending y;
                // x and y move in pairs.
                int mc=0;
                for(int m1=0;m1<x2s[0].length;m1++)
                {
                    for(int l=0;l<x2s[0].length-1-mc;l++)
                    {
                        if(x2s[0][l]>x2s[0][l+1])
                        {
                            {
                                int ax = x2s[0][l];
                                x2s[0][l] = x2s[0][l+1];
                                x2s[0][l+1] = ax;

                                ax = y2s[0][l];
                                y2s[0][l] = y2s[0][l+1];
                                y2s[0][l+1] = ax;
                            }
                        }
                        if(x2s[1][l]>x2s[1][l+1])
                        {
                            {
                                int ax = x2s[1][l];
                                x2s[1][l] = x2s[1][l+1];
                                x2s[1][l+1] = ax;

                                ax = y2s[1][l];
                                y2s[1][l] = y2s[1][l+1];
                                y2s[1][l+1] = ax;
                            }
                        }
                        if(y2s[2][l]<y2s[2][l+1])
                        {
                            {
                                int ax = x2s[2][l];
                                x2s[2][l] = x2s[2][l+1];
                                x2s[2][l+1] = ax;

                                ax = y2s[2][l];
                                y2s[2][l] = y2s[2][l+1];
                                y2s[2][l+1] = ax;
                            }
                        }
                        if(x2s[3][l]>x2s[3][l+1])
                        {
                            {
                                int ax = x2s[3][l];
                                x2s[3][l] = x2s[3][l+1];
                                x2s[3][l+1] = ax;

                                ax = y2s[3][l];
                                y2s[3][l] = y2s[3][l+1];
                                y2s[3][l+1] = ax;
                            }
                        }
                    }
                    mc++;
                }
            }
        }
        xs = new int[x2s[0].length<<2];
        ys = new int[y2s[0].length<<2];
        // Joins the sets in the order 3, 1, 0, 2 into one outline.
        System.arraycopy( x2s[3], 0, xs, 0, x2s[0].length );
        System.arraycopy( x2s[1], 0, xs, x2s[0].length, x2s[0].length );
        System.arraycopy( x2s[0], 0, xs, x2s[0].length<<1, x2s[0].length );
        System.arraycopy( x2s[2], 0, xs, (x2s[0].length<<1)+x2s[0].length, x2s[0].length );

        System.arraycopy( y2s[3], 0, ys, 0, y2s[0].length );
        System.arraycopy( y2s[1], 0, ys, y2s[0].length, y2s[0].length );
        System.arraycopy( y2s[0], 0, ys, y2s[0].length<<1, y2s[0].length );
        System.arraycopy( y2s[2], 0, ys, (y2s[0].length<<1)+y2s[0].length, y2s[0].length );
        
        // The temporary tables are dropped; only xs and ys stay alive.
        x2s = null;
        y2s = null;
        return SIZE;
    }
}
