/*
 * Builds a lookup table of integer points on a circle outline for a given radius, using the
 * midpoint circle algorithm. A first pass counts the steps of one octant, and a second pass fills
 * four scratch sets by mirroring each point. Each set is then bubble-sorted so its x values rise,
 * and the four sets are joined left to right into xs and ys. The scratch sets are dropped
 * afterwards, so only xs and ys stay shared, and each call replaces them.
 */
package unnamed;

/**
 * Midpoint-circle outline tables. xs and ys hold 4 × count points relative to the origin.
 */
public final class CircleTable {
    /**
     * x coordinates of the lower half of the circle outline, one octant after another.
     */
    public static int xs[] = null;
    /**
     * ys[i] pairs with xs[i]; y is never negative, so the points form one half of the outline.
     */
    public static int ys[] = null;
    /**
     * Scratch space holding four point sets of count entries each; it exists only during
     * buildCircle.
     */
    private static int octantXs[][] = null,octantYs[][] = null;

    static {
        new Bootstrap();
    }
    
    /**
     * Builds the outline tables for a circle of the given radius around the origin.
     * @return number of points per octant
     */
    public static int buildCircle(int yy, int yx, int radius) {
        // The first pass only counts the steps, so count matches the second pass exactly. For
        // radius 0 it is 0 and the tables are empty.
        int count = 0;
        {
            // error is the midpoint decision value, and stepX and stepY carry the running 2x and
            // -2y terms, so each step needs only additions.
            int stepY = -2 * radius;
            int y = (radius);
            int error = 1 - radius;
            int stepX = 0;
            int x = 0;            
            // The loop stops when x reaches the shrinking y, which covers one octant.
            while( x < y )
            {
                // A non-negative decision means the midpoint lies outside the circle, so y steps
                // inward.
                if (error >= 0) 
                {
                    y--;
                    stepY += 2;
                    error += stepY;
                }
                x++;
                stepX += 2;
                error += stepX + 1;

                count++;
            } 
        }
        octantXs = new int[4][];
        octantYs = new int[4][];
        for( int k=0;k<octantXs.length;k++)
        {
            octantXs[k] = new int[count];
            octantYs[k] = new int[count];
        }
        {
            // xi and yi are the centre, 0 here, so the points are relative to the origin.
            int yi = 0;
            int xi = 0;
            int stepY = -2 * radius;
            int y = (radius);
            int stepX = 0;
            int error = 1 - radius;
            int x = 0;

            // x is incremented once per pass before storing, so x-1 runs from 0 to count-1. The
            // point at x = 0, (0, radius), is not stored.
            while( x < y )
            {
                if (error >= 0) 
                {
                    y--;
                    stepY += 2;
                    error += stepY;
                }

                x++;
                stepX += 2;
                error += stepX + 1;

                // Each octant point is mirrored into four sets: (±x, y) and (±y, x), all with
                // non-negative y.
                octantXs[0][x-1] = (xi + x);
                octantYs[0][x-1] = (yi + y);

                octantXs[1][x-1] = (xi - x);
                octantYs[1][x-1] = (yi + y);

                octantXs[2][x-1] = (xi + y);
                octantYs[2][x-1] = (yi + x);

                octantXs[3][x-1] = (xi - y);
                octantYs[3][x-1] = (yi + x);
            }
        }

        {
            {
                // Bubble sort: after each pass the largest key sits at the end, so passes trims
                // the inner range. Sets 0, 1 and 3 are keyed on rising x; set 2 is keyed on
                // falling y, which also leaves its x rising.
                int passes=0;
                for(int pass=0;pass<octantXs[0].length;pass++)
                {
                    for(int l=0;l<octantXs[0].length-1-passes;l++)
                    {
                        if(octantXs[0][l]>octantXs[0][l+1])
                        {
                            {
                                int swap = octantXs[0][l];
                                octantXs[0][l] = octantXs[0][l+1];
                                octantXs[0][l+1] = swap;

                                swap = octantYs[0][l];
                                octantYs[0][l] = octantYs[0][l+1];
                                octantYs[0][l+1] = swap;
                            }
                        }
                        if(octantXs[1][l]>octantXs[1][l+1])
                        {
                            {
                                int swap = octantXs[1][l];
                                octantXs[1][l] = octantXs[1][l+1];
                                octantXs[1][l+1] = swap;

                                swap = octantYs[1][l];
                                octantYs[1][l] = octantYs[1][l+1];
                                octantYs[1][l+1] = swap;
                            }
                        }
                        if(octantYs[2][l]<octantYs[2][l+1])
                        {
                            {
                                int swap = octantXs[2][l];
                                octantXs[2][l] = octantXs[2][l+1];
                                octantXs[2][l+1] = swap;

                                swap = octantYs[2][l];
                                octantYs[2][l] = octantYs[2][l+1];
                                octantYs[2][l+1] = swap;
                            }
                        }
                        if(octantXs[3][l]>octantXs[3][l+1])
                        {
                            {
                                int swap = octantXs[3][l];
                                octantXs[3][l] = octantXs[3][l+1];
                                octantXs[3][l+1] = swap;

                                swap = octantYs[3][l];
                                octantYs[3][l] = octantYs[3][l+1];
                                octantYs[3][l+1] = swap;
                            }
                        }
                    }
                    passes++;
                }
            }
        }
        // For radius 3 the count is 2, and the joined tables are xs = -3, -2, -2, -1, 1, 2, 2, 3
        // and ys = 1, 2, 2, 3, 3, 2, 2, 1. Where x equals y at an octant edge the point appears
        // twice.
        xs = new int[octantXs[0].length<<2];
        ys = new int[octantYs[0].length<<2];
        System.arraycopy( octantXs[3], 0, xs, 0, octantXs[0].length );
        System.arraycopy( octantXs[1], 0, xs, octantXs[0].length, octantXs[0].length );
        System.arraycopy( octantXs[0], 0, xs, octantXs[0].length<<1, octantXs[0].length );
        System.arraycopy( octantXs[2], 0, xs, (octantXs[0].length<<1)+octantXs[0].length, octantXs[0].length );

        System.arraycopy( octantYs[3], 0, ys, 0, octantYs[0].length );
        System.arraycopy( octantYs[1], 0, ys, octantYs[0].length, octantYs[0].length );
        System.arraycopy( octantYs[0], 0, ys, octantYs[0].length<<1, octantYs[0].length );
        System.arraycopy( octantYs[2], 0, ys, (octantYs[0].length<<1)+octantYs[0].length, octantYs[0].length );
        
        // Releasing the scratch sets leaves xs and ys as the only result; the next call allocates
        // fresh ones.
        octantXs = null;
        octantYs = null;
        return count;
    }
}
