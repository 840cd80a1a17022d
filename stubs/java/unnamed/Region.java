// Compile-only stand-in for foundation-layout PaddingValues (PaintLayer only).
package unnamed;

public interface Region {
}
