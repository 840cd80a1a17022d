/*
 * A zero-argument factory whose integer kind selects what create() returns. Kinds 0, 5 and 6
 * return null, some kinds return fixed constants, and the rest build a new object on every call.
 * Kinds 0 to 14 are available as shared static instances, while 15 and 16 can only come from the
 * two-int constructor. The Worker constructor sets kind 17, which reaches the default branch, so
 * create() on that instance throws IllegalStateException.
 */
package unnamed;

import androidx.work.Worker;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SingletonProvider extends Lambda implements Function0 {
    /**
     * Selects the branch in create(); any value outside 0 to 16 throws.
     */
    public final int kind;

    public static final SingletonProvider PROVIDER_0 = new SingletonProvider(0, 0);
    public static final SingletonProvider PROVIDER_1 = new SingletonProvider(0, 1);
    public static final SingletonProvider PROVIDER_2 = new SingletonProvider(0, 2);
    public static final SingletonProvider PROVIDER_3 = new SingletonProvider(0, 3);
    public static final SingletonProvider PROVIDER_4 = new SingletonProvider(0, 4);
    public static final SingletonProvider PROVIDER_5 = new SingletonProvider(0, 5);
    public static final SingletonProvider PROVIDER_6 = new SingletonProvider(0, 6);
    public static final SingletonProvider PROVIDER_7 = new SingletonProvider(0, 7);
    public static final SingletonProvider PROVIDER_8 = new SingletonProvider(0, 8);
    public static final SingletonProvider PROVIDER_9 = new SingletonProvider(0, 9);
    public static final SingletonProvider PROVIDER_10 = new SingletonProvider(0, 10);
    public static final SingletonProvider PROVIDER_11 = new SingletonProvider(0, 11);
    public static final SingletonProvider PROVIDER_12 = new SingletonProvider(0, 12);
    public static final SingletonProvider PROVIDER_13 = new SingletonProvider(0, 13);
    public static final SingletonProvider PROVIDER_14 = new SingletonProvider(0, 14);

    /**
     * arity is passed to Lambda, and every static instance uses 0.
     */
    public SingletonProvider(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    public SingletonProvider(Worker worker) {
        super(0);
        this.kind = 17; // default throws
    }

    @Override
    public final Object create() {
        switch (kind) {
            case 0:
                return null;
            // Branches using new return a fresh object per call, unlike constant branches such as
            // 2, 3 and 13, which return the same value every time.
            case 1:
                return new DefaultConfig();
            case 2:
                return Boolean.FALSE;
            case 3:
                return BaseValue.DEFAULT;
            case 4:
                return new KeyedRegistry(
                        new LinkedHashMap());
            case 5:
            case 6:
                return null;
            case 7:
                return new DefaultStore();
            case 8:
                return new FloatValue(0.0f);
            case 9:
                return NoOpValue.INSTANCE;
            case 10:
                return NeutralValue.DEFAULT;
            case 11: {
                // Kind 11 starts the tracked state before returning it, so each call yields a new,
                // already started instance.
                final TrackedState expedited =
                        new TrackedState(StateSource.ROOT);
                expedited.start();
                return expedited;
            }
            case 12:
                return new DefaultTracker();
            case 13:
                return Unit.INSTANCE;
            case 14:
                return new DefaultHandler();
            case 15:
                return new IntPair(0, 0);
            case 16:
                return new IntValue(0);
            default:
                throw new IllegalStateException(
                        "Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
        }
    }
}
