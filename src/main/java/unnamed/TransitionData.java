/*
 * An immutable value describing a transition: fade, size change, hold flag and a map of extra
 * effects, with value equality over all four. hashCode and toString keep slots for slide and
 * scale, which are always 0 or null here. The mask constructor replaces a field with its default
 * when that field's bit is set.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class TransitionData {
    public final FadeSpec fade;
    public final SizeChangeSpec changeSize;
    public final boolean hold;
    public final Map effectsMap;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The pattern binds trd only when other is a TransitionData; null fails instanceof and
        // returns false.
        if (!(other instanceof TransitionData trd)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fade, trd.fade)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.changeSize, trd.changeSize)) {
            return false;
        }
        if (this.hold != trd.hold) {
            return false;
        }
        if (!Intrinsics.areEqual(this.effectsMap, trd.effectsMap)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        FadeSpec fe = this.fade;
        int changeSizeHash = 0;
        int hash;
        if (fe == null) {
            hash = 0;
        } else {
            hash = fe.hashCode();
        }

        // Multiplying by 31 with 0 added reserves a slot for the absent slide, and the same is
        // done after changeSize for scale.
        hash = (hash * 31 + 0) * 31;
        SizeChangeSpec chS = this.changeSize;
        if (chS != null) {
            changeSizeHash = chS.hashCode();
        }

        // effectsMap.hashCode() is called directly, so effectsMap must be non-null for hashCode.
        return Hashing.hashBoolean(((hash + changeSizeHash) * 31 + 0) * 31, 31, this.hold) + this.effectsMap.hashCode();
    }

    @Override
    public final String toString() {
        return "TransitionData(fade=" + this.fade + ", slide=" + null + ", changeSize=" + this.changeSize + ", scale=" + null + ", hold=" + this.hold + ", effectsMap=" + this.effectsMap + ')';
    }

    public TransitionData(FadeSpec fade, SizeChangeSpec changeSize, boolean hold, Map effectsMap) {
        this.fade = fade;
        this.changeSize = changeSize;
        this.hold = hold;
        this.effectsMap = effectsMap;
    }

    // bits of mask select defaults: 1 = no fade, 4 = no size change, 16 = no hold, 32 = empty effects
    public TransitionData(FadeSpec fade, SizeChangeSpec changeSize, LinkedHashMap effectsMap, int mask) {
        // For example, mask 5 gives a null fade and a null changeSize with hold true. Mask 48
        // keeps both specs but sets hold false and effects to EmptyMap. Bits 2 and 8 are not read.
        this(
                (mask & 1) != 0 ? null : fade,
                (mask & 4) != 0 ? null : changeSize,
                (mask & 16) == 0,
                (mask & 32) != 0 ? EmptyMap.INSTANCE : effectsMap
        );
    }
}
