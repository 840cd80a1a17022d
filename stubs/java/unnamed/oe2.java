// Compile-only stand-in for ui-text SegmentFinder (p next end, m previous start, O next start, P previous end).
package unnamed;

public interface oe2 {
    int p(int offset);

    int m(int offset);

    int O(int offset);

    int P(int offset);
}
