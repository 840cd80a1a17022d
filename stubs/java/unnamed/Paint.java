// Compile-only stand-in for ui-graphics Paint (Canvas only).
package unnamed;

public interface Paint {
}
