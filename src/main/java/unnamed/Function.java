package unnamed;

/** kotlin.jvm.internal.Lambda: the base of compiled lambdas, with their arity. */
@SuppressWarnings("rawtypes")
public abstract class Function extends kotlin.jvm.internal.Lambda {
    public Function(int arity) {
        super(arity);
    }
}
