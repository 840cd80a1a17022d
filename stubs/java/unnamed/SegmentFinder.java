// Compile-only stand-in for ui-text SegmentFinder (p next end, m previous start, O next start, P previous end).
package unnamed;

public interface SegmentFinder {
    int nextEndBoundary(int offset);

    int previousStartBoundary(int offset);

    int nextStartBoundary(int offset);

    int previousEndBoundary(int offset);
}
