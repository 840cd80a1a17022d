// Compile-only stand-in for compose-animation Fade (TransitionData only).
package unnamed;

/**
 * Empty; Compose's Fade holds alpha and animationSpec.
 */
public final class FadeSpec {
}
