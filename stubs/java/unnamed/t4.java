// Compile-only stand-in for compose-runtime collectAsState producer lambda.
package unnamed;

public final class t4 {
    public t4(lk0 context, pm2 flow, Object completion, int kind) {
    }
}
