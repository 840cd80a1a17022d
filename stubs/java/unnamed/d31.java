// Compile-only stand-in for kotlin.ranges.IntRange.
package unnamed;

public final class d31 extends b31 {
    public d31(int first, int last, int step) {
        super(first, last, step);
    }
}
