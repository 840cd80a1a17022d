/*
 * Failed outcome holding its Throwable; toString reads the cause's message, so cause must be
 * non-null.
 */
package unnamed;

public final class FailureResult2 extends ResultBase {
    public final Throwable cause;

    public FailureResult2(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final String toString() {
        return "FAILURE (" + this.cause.getMessage() + ")";
    }
}
