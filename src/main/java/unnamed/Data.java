/*
 * Re-exposes androidx.work's empty Data; the class itself cannot be instantiated.
 */
package unnamed;

/**
 * androidx.work.Data under the name the worker uses.
 */
public final class Data {
    public static final androidx.work.Data EMPTY = androidx.work.Data.EMPTY;

    private Data() {
    }
}
