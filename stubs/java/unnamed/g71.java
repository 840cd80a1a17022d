// Compile-only stand-in for ui-text LayoutHelper.BidiRun (a start, b end, c isRtl).
package unnamed;

public final class g71 {
    public final int a;
    public final int b;
    public final boolean c;

    public g71(int a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
