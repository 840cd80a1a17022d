// Compile-only stand-in for ui-graphics Path (Canvas only).
package unnamed;

public interface Image {
}
