// Compile-only stand-in for compose-animation ChangeSize (TransitionData only).
package unnamed;

public final class SizeChangeSpec {
}
