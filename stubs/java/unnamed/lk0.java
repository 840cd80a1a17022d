// Compile-only stand-in for kotlin EmptyCoroutineContext.
package unnamed;

public final class lk0 {
    public static final lk0 Q = new lk0();
}
