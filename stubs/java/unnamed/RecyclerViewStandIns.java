// Stand-ins for recyclerview 1.3 internals (RecyclerView's obfuscated members, LayoutManager prefetch fields) and androidx.collection helpers, used only by PrefetchRegistry.
package unnamed;

class RecyclerView { // androidx.recyclerview.widget.RecyclerView
    ListLayoutManager f0; // mLayout
    Adapter e0; // mAdapter
    AdapterHelper U; // mAdapterHelper
    Object T0; // mState
    Recycler S; // mRecycler
    boolean H() { throw new UnsupportedOperationException(); } // hasPendingAdapterUpdates
    static class Adapter { int itemCount() { throw new UnsupportedOperationException(); } }
    static class AdapterHelper { Object pendingUpdates; }
    static class Recycler { void updateCacheSize() { throw new UnsupportedOperationException(); } }
}
class ListLayoutManager { // RecyclerView.LayoutManager
    /**
     * prefetchEnabled starts false here, while RecyclerView's LayoutManager enables item prefetch
     * by default.
     */
    boolean prefetchEnabled; int prefetchMaxCount; boolean prefetchMaxInitial;
    void collectInitialPrefetch(int itemCount, PrefetchRegistry registry) { throw new UnsupportedOperationException(); }
    void collectAdjacentPrefetch(int dx, int dy, Object state, PrefetchRegistry registry) { throw new UnsupportedOperationException(); }
}
class ArrayUtils { static void copyRange(int destinationOffset, int start, int end, int[] source, int[] destination) { System.arraycopy(source, start, destination, destinationOffset, end - start); } } // ArraysKt.copyInto
class StateErrors { static void fail(String message) { throw new RuntimeException(message); } }
class ArgumentErrors { static void fail(String message) { throw new IllegalArgumentException(message); } }
