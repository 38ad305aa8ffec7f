package com.android.dazhihui;

/**
 * Represents an axis-aligned rectangle in Cartesian coordinate space.
 *
 */
public class Rect2 {
    public int left;
    public int top;
    public int width;
    public int height;

    public Rect2() {
        this(0, 0, 0, 0);
    }

    public Rect2(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes the location and size of this Rect to preset values.
     **/
    public void setBounds(int left, int top, int width, int height) {
        assignBounds(left, top, width, height);
    }

    /**
     * Returns true if the point (x, y) lies within this rectangle.
     **/
    public boolean isOutsideBounds(int x, int y) {
        int w = this.width, h = this.height;
        // The sign bit of (w | h) is set when either dimension is negative.
        if ((w | h) < 0) {
            // At least one of the dimensions is negative...
            return false;
        }
        // Note: if either dimension is zero, tests below must return false...
        int left = this.left;
        int top = this.top;
        if (x < left || y < top) {
            return false;
        }
        // If left + width overflows int, it wraps below left, and that case counts as reaching
        // past x.
        w += left;
        h += top;
        // overflow || intersect
        return ((w < left || w > x) &&
                (h < top || h > y));
    }

    /**
     * Initializes the location and size of this Rect2 to preset values.
     */
    public void assignBounds(int fromLeft, int fromTop, int fromWidth, int fromHeight) {
        this.left = fromLeft;
        this.top = fromTop;
        this.width = fromWidth;
        this.height = fromHeight;
    }

	public void copyFrom(Rect2 rect) {
		setBounds(rect.left, rect.top, rect.width, rect.height);
	}

	/**
	 * Same result as isOutsideBounds: true when the point is inside.
	 */
	public boolean isOutside(int x, int y) {
		return isOutsideBounds(x, y);
	}

	public int getLeft() {
		return this.left;
	}

	public int getTop() {
		return this.top;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
