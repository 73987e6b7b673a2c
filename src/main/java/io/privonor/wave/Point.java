/*
 * An immutable point of two floats, compared by value so it can serve as a key in maps or sets.
 */
package io.privonor.wave;

public final class Point {

  private final float pointX;

  private final float pointY;

  public Point(float pointX, float pointY) {
    this.pointX = pointX;
    this.pointY = pointY;
  }

  public final float getPointX() {
    return pointX;
  }

  public final float getPointY() {
    return pointY;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Point)) return false;
    Point that = (Point) other;
    // Float.compare rather than == makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches
    // Float.hashCode in hashCode.
    if (Float.compare(this.pointX, that.pointX) != 0) return false;
    return Float.compare(this.pointY, that.pointY) == 0;
  }

  @Override
  public int hashCode() {
    return (Float.hashCode(this.pointX) * 31) + Float.hashCode(this.pointY);
  }

  @Override
  public String toString() {
    return "Point(x=" + this.pointX + ", y=" + this.pointY + ")";
  }
}
