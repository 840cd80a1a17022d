// Compile-only stand-in for compose-runtime produceState effect lambda.
package unnamed;

public final class mk2 {
    public mk2(Object producer, qm1 state, Object completion, int kind) {
    }
}
