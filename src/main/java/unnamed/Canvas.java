/*
 * Declares a drawing-surface contract that mixes path building, clipping, saved state and draw
 * calls, plus a static helper that clips any implementation to a Rect. Coordinates are floats,
 * except drawPoint, which takes longs.
 */
package unnamed;

public interface Canvas {

  /**
   * Clips to the given rectangle using clip operation 1.
   */
  static void clipToBounds(Canvas canvas, Rect rect) {
    // The rect's four edges go through unchanged in left, top, right, bottom order, so a null rect
    // throws before any clip is applied.
    canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom, 1);
  }

  void drawPath(DeferredBitmap layer, long paint, long semantics, long style, Paint paint2);

  void drawPoint(long x, long y, Paint paint);

  void moveTo(float x, float y);

  void drawRect(float left, float top, float right, float bottom, Paint paint);

  void drawPathFill(DeferredBitmap layer, Paint path);

  void drawImage(Image image, Paint paint);

  void clipRect(float left, float top, float right, float bottom, int clipOp);

  void lineTo(float x, float y);

  void save();

  void restore();

  void drawShadow(float elevation, long color, Paint paint);

  void drawBounds(Rect rect, Paint paint);

  void close();

  void reset();

  void setImage(Image image);

  void setMatrixValues(float[] matrix);

  void flush();

  /**
   * Shares drawArc's parameters: the oval's bounds, then the start and sweep angles.
   */
  void drawArcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle, Paint paint);

  void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, Paint paint);
}
