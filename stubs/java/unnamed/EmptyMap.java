// Compile-only stand-in for kotlin.collections.EmptyMap (package-private there; TransitionData only).
package unnamed;

/**
 * Not Serializable, unlike Kotlin's EmptyMap.
 */
public final class EmptyMap extends java.util.AbstractMap<Object, Object> {
    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public java.util.Set<java.util.Map.Entry<Object, Object>> entrySet() {
        return java.util.Collections.emptySet();
    }
}
