// Compile-only stand-in for kotlin Function2, a composable slot (PaintLayer only).
package unnamed;

public interface Shader {
    Object invoke(Object a, Object b);
}
