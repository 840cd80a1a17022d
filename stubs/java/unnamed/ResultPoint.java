// Stand-in for com.google.zxing.ResultPoint (its x and y are private there), used only by OneDReader.
package unnamed;

public class ResultPoint {
    /**
     * These are public and writable here, while zxing keeps x and y private final and exposes them
     * through getX and getY.
     */
    public float x;
    public float y;

    public ResultPoint(float x, float y) { this.x = x; this.y = y; }
}
