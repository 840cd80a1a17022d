// Compile-only stand-in for kotlin.ranges.IntProgression (Q first, R last, S step).
package unnamed;

public class b31 {
    public final int Q;
    public final int R;
    public final int S;

    public b31(int first, int last, int step) {
        this.Q = first;
        this.R = last;
        this.S = step;
    }
}
