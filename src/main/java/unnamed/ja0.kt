package unnamed

/**
 * kotlin.jvm.internal.DefaultConstructorMarker under its R8 name: the never-passed marker type of
 * synthetic constructors (Kiri.Companion's), always given as null.
 */
class ja0 private constructor()
