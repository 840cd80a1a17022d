/*
 * Each default method calls the other, so an implementation that overrides neither recurses until
 * StackOverflowError.
 */
package unnamed;

/** kotlin.jvm.functions.Function0; decompiled code calls both invoke() and create(): implement either one. */
@SuppressWarnings("rawtypes")
public interface Function0 extends kotlin.jvm.functions.Function0 {
    default Object create() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return create();
    }
}
