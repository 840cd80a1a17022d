// Compile-only stand-in for kotlin Function2 under an R8 name (i = invoke), the inclusion test of getRangeForRect.
package unnamed;

public interface r {
    Object i(Object a, Object b);
}
