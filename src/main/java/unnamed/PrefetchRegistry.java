/*
 * Holds integers for list prefetching in one growable int array, used in two layouts. addLast
 * treats head, tail and mask as a ring buffer whose size is a power of two, while
 * appendPositionDistance treats mask as a count of (position, distance) pairs. measure clears the
 * pairs and asks the layout manager to report prefetch candidates into this object. It then raises
 * the layout's recorded maximum when more pairs arrive than before.
 */
package unnamed;


import java.util.ArrayList;
import java.util.Arrays;

public final class PrefetchRegistry {
    public int head; // first filled slot
    public int tail; // next writable slot
    public int mask;
    public int[] elements;

    public PrefetchRegistry() {
        // 8 is already a power of two, so the rounding is skipped and the ring starts with 8 slots
        // and mask 7.
        int n = 8;
        if (Integer.bitCount(n) != 1) {
            n = Integer.highestOneBit(n - 1) << 1;
        }
        mask = n - 1;
        elements = new int[n];
    }

    // push
    public void addLast(int rowIndex) {
        int[] elements = this.elements;
        int tailBefore = this.tail;
        elements[tailBefore] = rowIndex;
        // Parsed as (tail + 1) & mask, which wraps the index: with 8 slots, tail 7 becomes 0.
        int next = tailBefore + 1 & mask;
        tail = next;
        int h = head;
        // Tail meeting head means the ring is full, so it doubles. Afterwards head is 0 and tail
        // is the old length, with the old contents first in order.
        if (next == h) {
            int length = elements.length;
            int headPart = length - h;
            int doubled = length << 1;
            // Doubling past Integer.MAX_VALUE turns negative, for example a length of 2^30, and
            // growth is refused.
            if (doubled >= 0) {
                int[] grown = new int[doubled];
                ArrayUtils.copyRange(0, h, length, elements, grown);
                int[] current = this.elements;
                ArrayUtils.copyRange(headPart, 0, head, current, grown);
                elements = grown;
                this.elements = elements;
                head = 0;
                tail = length;
                mask = this.elements.length - 1;
            } else {
                StateErrors.fail("Max array capacity exceeded");
            }
        }
    }

    // stores pairs of (layout position, pixel distance); mask counts the stored pairs
    public void appendPositionDistance(int layoutPosition, int pixelDistance) {
        if (layoutPosition >= 0) {
            if (pixelDistance >= 0) {
                // Pair i occupies slots 2i and 2i+1, so with mask=2 the pair is written to indexes
                // 4 and 5.
                final int index = mask << 1; // *2
                int[] elements = this.elements;
                // The variant constructor leaves elements null, so the first pair allocates 4
                // slots filled with -1.
                if (elements == null) {
                    elements = new int[4];
                    this.elements = elements;
                    Arrays.fill(elements, -1);
                } else if (index >= elements.length) {
                    // With mask=2 and 4 slots, index 4 is out of range, so the array grows to 8
                    // and the old pairs are copied.
                    int[] grown = new int[mask * 4];
                    System.arraycopy(elements, 0, grown, 0, elements.length);
                    this.elements = grown;
                }
                this.elements[index] = layoutPosition;
                this.elements[index + 1] = pixelDistance;
                mask++;
            } else {
                ArgumentErrors.fail("Pixel distance must be non-negative");
            }
        } else {
            ArgumentErrors.fail("Layout positions must be non-negative");
        }
    }


    public void measure(RecyclerView rv, boolean hinOderRuckwärts) {
        // Resetting the count and filling with -1 discards the pairs of the previous pass.
        mask = 0;
        int[] stored = this.elements;
        if (stored != null) {
            Arrays.fill(stored, -1);
        }

        ListLayoutManager layout = rv.f0;
        if (rv.e0 != null && layout != null) {
            if (layout.prefetchEnabled) {
                if (hinOderRuckwärts) {
                    // The initial pass is collected only while rv.U has no pending updates.
                    if (((ArrayList) rv.U.pendingUpdates).size() <= 0) {
                        layout.collectInitialPrefetch(rv.e0.itemCount(), this);
                    }
                } else if (!rv.H()) {
                    // head and tail hold the scroll deltas here
                    layout.collectAdjacentPrefetch(head, tail, rv.T0, this);
                }

                // When this pass found more pairs than the layout's recorded maximum, the maximum
                // and the pass flag are stored and rv.S resizes its cache.
                int count = mask;
                if (count > layout.prefetchMaxCount) {
                    layout.prefetchMaxCount = count;
                    layout.prefetchMaxInitial = hinOderRuckwärts;
                    rv.S.updateCacheSize();
                }
            }
        }
    }

    public PrefetchRegistry(int variant) {}
}
