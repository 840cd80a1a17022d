// Compile-only stand-in for foundation IndicationKt$LocalIndication$1 (foundation/c.java only).
package unnamed;

public final class IndicationDefaults {
    public static final IndicationDefaults Instance = new IndicationDefaults();
}
