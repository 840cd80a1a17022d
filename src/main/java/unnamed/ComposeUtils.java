/*
 * Collects static helpers used by the screens: a composable that emits one layout node, a string
 * joiner, an XML attribute check, system property parsing with range checks, and snapshot state
 * and flow factories. The largest method, getHorizontalOffset, measures both edges of every
 * character on a text line, splits the line into bidirectional runs, and walks those runs forward
 * or backward for the first segment whose box passes a caller-supplied test against a rectangle.
 * getSystemInt delegates to getSystemLong, which parses the property text itself.
 * rememberMutableState and updateState read and write the composer's remembered values in a fixed
 * order on every call, while the other factories build new objects on each call.
 */
package unnamed;

import android.graphics.RectF;
import android.text.Layout;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.Modifier;

import java.text.Bidi;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlinx.coroutines.flow.StateFlow;
import org.xmlpull.v1.XmlPullParser;

public abstract class ComposeUtils {
    public static SharedState sharedState;
    public static final int SPACING_TINY = 6;
    public static final int SPACING_XSMALL = 5;
    public static final int SPACING_SMALL = 9;
    public static final int SPACING_MEDIUM = 10;
    public static final int SPACING_LARGE = 15;

    /**
     * Emits one layout node that uses measure policy SimpleLayoutMeasurePolicy.INSTANCE, the given modifier and content, then
     * attaches a restart block to the current scope.
     */
    public static final void ShowWithTransition(Modifier modifier, SimpleLayoutContent content, Composer composer, int changed) {
        // The restart group opened here is closed by endRestartGroup after the if/else, on both
        // the skip path and the emit path, so the two calls must stay paired.
        composer.startRestartGroup(-2105228848);
        // changed(modifier) adds 4 when true and 2 when false. Masking with 0x13 gives 18 only when bits
        // 0x2 and 0x10 are set and bit 0x1 is clear. Example: changed 16 with changed(modifier) false gives 18, so
        // the body is skipped if composer.getSkipping() holds. With it true it gives 20 & 0x13 = 16, so the
        // body runs.
        if ((((composer.changed(modifier) ? 4 : 2) | changed) & 0x13) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            SimpleLayoutMeasurePolicy measurePolicy = SimpleLayoutMeasurePolicy.INSTANCE;
            // The key hash and locals are captured before the node is started and are written into
            // it by the setters below.
            int compoundKey = composer.compoundKeyHash;
            LocalsMap localMap = composer.currentLocals();
            Modifier materialized = Modifiers.materialize(composer, modifier);
            UiNode.COMPANION.getClass();
            NodeFactory factory = NodeSetters.CONSTRUCTOR;
            // The reusable node started here is closed by composer.end(true) only after content
            // has run, so content is emitted while this node is open.
            composer.startReusableNode();
            // composer.inserting chooses between createNode(factory) and useNode(); the setters below run in both cases.
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            // The setters write policy, locals, key hash and modifier, in that order, into the
            // node that createNode or useNode just made current.
            Updaters.set(composer, NodeSetters.SET_POLICY, measurePolicy);
            Updaters.set(composer, NodeSetters.SET_LOCALS, localMap);
            NodeSetter setKey = NodeSetters.SET_KEY_HASH;
            // The compound key is written only when inserting is set or the remembered value differs from
            // it.
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), compoundKey)) {
                KeyHashes.apply(compoundKey, composer, compoundKey, setKey);
            }
            Updaters.set(composer, NodeSetters.SET_MODIFIER, materialized);
            content.invoke(composer, 6);
            composer.end(true);
        }
        // This runs after both branches, so a skipped call still installs an SimpleLayoutRestart holding the same
        // three arguments.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new SimpleLayoutRestart(modifier, content, changed);
        }
    }

    /**
     * Joins pieces with '+': the separator is added only when sb already holds text, so no leading
     * '+' appears. Example: on an empty sb, appending "a" then "b" gives "a+b". An empty str still
     * adds a '+' when sb is non-empty, so "a" then "" gives "a+".
     */
    public static final void appendSeparated(StringBuilder sb, String str) {
        if (sb.length() > 0) {
            sb.append('+');
        }
        sb.append(str);
    }

    /**
     * Returns true when the parser's current tag carries attribute str in the Android resource
     * namespace, because XmlPullParser.getAttributeValue yields null for an absent attribute.
     */
    public static boolean hasAndroidAttribute(XmlPullParser xmlPullParser, String str) {
        return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", str) != null;
    }

    // Bounds are stored as pairs per character; this returns the second value of a pair.
    public static final float boundEnd(int offset, int lineStart, float[] bounds) {
        // offset is absolute, so lineStart is subtracted before doubling. Example: offset 5 with
        // lineStart 3 reads bounds[5], the right edge of the line's third character, while
        // bounds[4] holds its left edge.
        return bounds[(offset - lineStart) * 2 + 1];
    }

    /**
     * Returns the start of the first matching segment when forward, or the end of the last
     * matching one when not, or -1 when no visited run yields a match; a segment matches when
     * inclusion(segmentRect, rect) returns true. Character edges come from textLayout, runs from
     * layoutHelper and boundaries from segmentFinder, and bounds is indexed with layout's
     * lineStart, so all of them are assumed to describe the same text and line numbering.
     */
    public static final int getHorizontalOffset(TextLayout textLayout, Layout layout, LayoutHelper layoutHelper, int line, RectF rect,
            SegmentFinder segmentFinder, Function2 inclusion, boolean forward) {
        // lineTop and lineBottom give every candidate box the full height of the line, so only the
        // horizontal extent changes between tests.
        int lineTop = layout.getLineTop(line);
        int lineBottom = layout.getLineBottom(line);
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        // A line with no characters skips all work and reaches the final return of -1.
        if (lineStart != lineEnd) {
            // Two floats per character: index 2k holds the left edge of character lineStart + k
            // and index 2k + 1 its right edge. Example: a line covering offsets 10 to 14 gives 8
            // slots.
            int boundsSize = (lineEnd - lineStart) * 2;
            float[] bounds = new float[boundsSize];
            Layout textLayoutLayout = textLayout.layout;
            int offset = textLayoutLayout.getLineStart(line);
            int endOffset = textLayout.getLineEnd(line);
            // bounds is sized from layout's line range but filled over textLayout.layout's range up to
            // textLayout.getLineEnd(line). A longer second range would overrun the array, so the method
            // throws IllegalArgumentException.
            if (boundsSize < (endOffset - offset) * 2) {
                Errors.illegalArgument("array.size - arrayStart must be greater or equal than (endOffset - startOffset) * 2");
                return 0;
            }
            // positions.get is queried at the character's own offset and at the following offset
            // to read its two edges.
            HorizontalPositionCache positions = new HorizontalPositionCache(textLayout);
            boolean ltrParagraph = textLayoutLayout.getParagraphDirection(line) == 1;
            int index = 0;
            // Collect both horizontal edges of every character on the line.
            for (; offset < endOffset; offset++) {
                boolean isRtlCharAt = textLayoutLayout.isRtlCharAt(offset);
                float left;
                float right;
                // Paragraph and character direction together decide which position becomes the
                // left edge and which flag is passed last to positions.get. In every case bounds
                // receives the left edge first and the right edge second.
                if (ltrParagraph && !isRtlCharAt) {
                    left = positions.get(offset, false, false, true);
                    right = positions.get(offset + 1, true, true, true);
                } else if (ltrParagraph && isRtlCharAt) {
                    right = positions.get(offset, false, false, false);
                    left = positions.get(offset + 1, true, true, false);
                } else if (isRtlCharAt) {
                    right = positions.get(offset, false, false, true);
                    left = positions.get(offset + 1, true, true, true);
                } else {
                    left = positions.get(offset, false, false, false);
                    right = positions.get(offset + 1, true, true, false);
                }
                bounds[index] = left;
                bounds[index + 1] = right;
                index += 2;
            }
            // The runs come from layoutHelper's own layout; their absolute offsets are later
            // turned into bounds indexes by subtracting lineStart.
            Layout helperLayout = (Layout) layoutHelper.layout;
            int runLineStart = helperLayout.getLineStart(line);
            int runLineEnd = helperLayout.getLineEnd(line);
            // Bidi analysis works per paragraph, so the paragraph holding the line's first offset
            // is found and its start is used to convert between absolute and paragraph-relative
            // offsets.
            int paragraph = layoutHelper.getParagraphForOffset(runLineStart, false);
            int paragraphStart = layoutHelper.getParagraphStart(paragraph);
            Bidi bidi = layoutHelper.analyzeBidi(paragraph);
            Bidi lineBidi;
            BidiRun[] runs;
            if (bidi != null
                    && (lineBidi = bidi.createLineBidi(runLineStart - paragraphStart, runLineEnd - paragraphStart)) != null) {
                int runCount = lineBidi.getRunCount();
                runs = new BidiRun[runCount];
                for (int run = 0; run < runCount; run++) {
                    runs[run] = new BidiRun(lineBidi.getRunStart(run) + runLineStart, lineBidi.getRunLimit(run) + runLineStart,
                            lineBidi.getRunLevel(run) % 2 == 1);
                }
            } else {
                // Without bidi information the whole line is one run, whose direction is taken
                // from its first character.
                runs = new BidiRun[]{new BidiRun(runLineStart, runLineEnd, helperLayout.isRtlCharAt(runLineStart))};
            }
            IntProgression progression;
            // forward visits runs from index 0 upward; otherwise it goes from the last index down
            // to 0, one step at a time.
            if (forward) {
                progression = new IntRange(0, runs.length - 1);
            } else {
                int last = runs.length - 1;
                progression = IntProgression.Companion.fromClosedRange(last, 0, -1);
            }
            int runIndex = progression.getFirst();
            int lastRun = progression.getLast();
            int step = progression.getStep();
            // The loop is entered only for a non-empty progression; after each unmatched run it
            // stops at lastRun and returns -1.
            if (step > 0 && runIndex <= lastRun || step < 0 && lastRun <= runIndex) {
                while (true) {
                    BidiRun run = runs[runIndex];
                    boolean rtl = run.isRtl;
                    int runStart = run.start;
                    int runEnd = run.end;
                    float runLeft;
                    // A right-to-left run has its last character leftmost, so its left edge comes
                    // from the run's last character and its right edge from its first; a
                    // left-to-right run uses the opposite ends. Example: an LTR run 3 to 6 on a
                    // line starting at 3 spans bounds[0] to bounds[5].
                    if (rtl) {
                        runLeft = bounds[(runEnd - 1 - lineStart) * 2];
                    } else {
                        runLeft = bounds[(runStart - lineStart) * 2];
                    }
                    float runRight;
                    if (rtl) {
                        runRight = boundEnd(runStart, lineStart, bounds);
                    } else {
                        runRight = boundEnd(runEnd - 1, lineStart, bounds);
                    }
                    float left = rect.left;
                    found: {
                        if (forward) {
                            // The run is searched only if it overlaps rect horizontally, which
                            // needs runRight >= rect.left and runLeft <= rect.right; otherwise
                            // control falls to runStart = -1.
                            if (runRight >= left) {
                                float right = rect.right;
                                if (runLeft <= right) {
                                    int firstOffset;
                                    // When rect.left is at or before an LTR run's left edge, or
                                    // rect.right at or past an RTL run's right edge, the search
                                    // starts at the run's first character; otherwise a binary
                                    // search finds the character under rect's leading side.
                                    if (!rtl && left <= runLeft || rtl && right >= runRight) {
                                        firstOffset = runStart;
                                    } else {
                                        int high = runEnd;
                                        int low = runStart;
                                        // The search halves the gap between low and high until
                                        // they are adjacent. Example: low 0 and high 8 test mid 4,
                                        // then 2 or 6, and so on. LTR then takes low, the last
                                        // character found whose left bound is not past rect.left,
                                        // and RTL takes high.
                                        while (high - low > 1) {
                                            int mid = (high + low) / 2;
                                            float position = bounds[(mid - lineStart) * 2];
                                            if (!rtl && position > rect.left || rtl && position < rect.right) {
                                                high = mid;
                                                continue;
                                            }
                                            low = mid;
                                        }
                                        firstOffset = rtl ? high : low;
                                    }
                                    // The segment that ends after firstOffset is the first
                                    // candidate, and previousStartBoundary of that end gives its
                                    // start.
                                    int segmentEnd = segmentFinder.nextEndBoundary(firstOffset);
                                    // A -1 from segmentFinder.nextEndBoundary ends the search in this run.
                                    if (segmentEnd != -1) {
                                        int segmentStart = segmentFinder.previousStartBoundary(segmentEnd);
                                        // The candidate must start inside the run. Its start
                                        // replaces runStart only if it lies within the run, and
                                        // its end is capped at runEnd, so each tested box stays
                                        // inside the run.
                                        if (segmentStart < runEnd) {
                                            if (segmentStart >= runStart) {
                                                runStart = segmentStart;
                                            }
                                            if (segmentEnd > runEnd) {
                                                segmentEnd = runEnd;
                                            }
                                            // One RectF is reused across candidates, and only left
                                            // and right are rewritten for each test.
                                            RectF segmentRect = new RectF(0.0F, lineTop, 0.0F, lineBottom);
                                            while (true) {
                                                segmentRect.left = rtl ? bounds[(segmentEnd - 1 - lineStart) * 2]
                                                        : bounds[(runStart - lineStart) * 2];
                                                float segmentRight;
                                                if (rtl) {
                                                    segmentRight = boundEnd(runStart, lineStart, bounds);
                                                } else {
                                                    // segmentEnd is exclusive, so the LTR branch steps
                                                    // back to the segment's last character before
                                                    // reading its right edge; the next candidate then
                                                    // reassigns segmentEnd.
                                                    segmentEnd--;
                                                    segmentRight = boundEnd(segmentEnd, lineStart, bounds);
                                                }
                                                segmentRect.right = segmentRight;
                                                // A true result leaves runStart at the matched
                                                // segment's start, and the break carries it to the
                                                // return below.
                                                if ((Boolean) inclusion.invoke(segmentRect, rect)) {
                                                    break found;
                                                }
                                                // Advancing moves to the next start boundary after
                                                // the current segment start; -1 or a start at or
                                                // past runEnd ends this run without a match.
                                                runStart = segmentFinder.nextStartBoundary(runStart);
                                                if (runStart == -1 || runStart >= runEnd) {
                                                    break;
                                                }
                                                segmentEnd = segmentFinder.nextEndBoundary(runStart);
                                                if (segmentEnd > runEnd) {
                                                    segmentEnd = runEnd;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached when the run had no overlap or no passing segment, so this
                            // run yields no result.
                            runStart = -1;
                        } else {
                            search: {
                                if (runRight >= left) {
                                    float right = rect.right;
                                    if (runLeft <= right) {
                                        int lastOffset;
                                        // The backward search mirrors the forward one from the
                                        // trailing side: it takes the run's last character
                                        // directly when rect.right covers an LTR run's right edge
                                        // or rect.left covers an RTL run's left edge.
                                        if (!rtl && right >= runRight || rtl && left <= runLeft) {
                                            lastOffset = runEnd - 1;
                                        } else {
                                            int high = runEnd;
                                            int low = runStart;
                                            while (high - low > 1) {
                                                int mid = (high + low) / 2;
                                                float position = bounds[(mid - lineStart) * 2];
                                                if (!rtl && position > rect.right || rtl && position < rect.left) {
                                                    high = mid;
                                                    continue;
                                                }
                                                low = mid;
                                            }
                                            lastOffset = rtl ? high : low;
                                        }
                                        // previousStartBoundary(lastOffset + 1) yields the start
                                        // of the segment containing lastOffset, and
                                        // nextEndBoundary from there gives its end.
                                        int segmentStart = segmentFinder.previousStartBoundary(lastOffset + 1);
                                        if (segmentStart != -1) {
                                            int segmentEnd = segmentFinder.nextEndBoundary(segmentStart);
                                            // The candidate must end after the run starts. Its
                                            // start is raised to runStart and runEnd is lowered to
                                            // the segment end, so the box stays inside the run.
                                            if (segmentEnd > runStart) {
                                                if (segmentStart < runStart) {
                                                    segmentStart = runStart;
                                                }
                                                if (segmentEnd <= runEnd) {
                                                    runEnd = segmentEnd;
                                                }
                                                RectF segmentRect = new RectF(0.0F, lineTop, 0.0F, lineBottom);
                                                while (true) {
                                                    segmentRect.left = rtl ? bounds[(runEnd - 1 - lineStart) * 2]
                                                            : bounds[(segmentStart - lineStart) * 2];
                                                    segmentRect.right = rtl ? boundEnd(segmentStart, lineStart, bounds)
                                                            : boundEnd(runEnd - 1, lineStart, bounds);
                                                    // On a match, runEnd holds the segment's exclusive
                                                    // end, which becomes the returned offset through
                                                    // runStart = runEnd.
                                                    if ((Boolean) inclusion.invoke(segmentRect, rect)) {
                                                        break search;
                                                    }
                                                    // Candidates move toward the run start: the previous
                                                    // end boundary becomes the new end, and the segment
                                                    // start is recomputed from it and clamped to
                                                    // runStart.
                                                    runEnd = segmentFinder.previousEndBoundary(runEnd);
                                                    if (runEnd == -1 || runEnd <= runStart) {
                                                        break;
                                                    }
                                                    segmentStart = segmentFinder.previousStartBoundary(runEnd);
                                                    if (segmentStart < runStart) {
                                                        segmentStart = runStart;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // No candidate passed, so -1 flows into runStart and the next run
                                // is tried.
                                runEnd = -1;
                            }
                            runStart = runEnd;
                        }
                    }
                    // A non-negative offset from either direction ends the whole method at once;
                    // -1 comes back only after the last visited run.
                    if (runStart >= 0) {
                        return runStart;
                    }
                    if (runIndex == lastRun) {
                        return -1;
                    }
                    runIndex += step;
                }
            }
        }
        return -1;
    }

    /**
     * Parses property name as a long bounded from 1 up to Integer.MAX_VALUE when bit 8 of flags is
     * set, or up to 2097150 otherwise, then narrows it to int; both maxima fit in an int, so the
     * cast keeps the value. defaultValue is returned unchanged and unchecked when the property is
     * absent, so a default of 0 comes back as 0 even though a set value of 0 would throw.
     */
    public static int getSystemInt(int defaultValue, int flags, String name) {
        return (int) getSystemLong(name, defaultValue, 1L, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    /**
     * Returns defaultValue when the property is unset or reading it throws SecurityException.
     * Otherwise the text must be a decimal long within min..max inclusive, or an
     * IllegalStateException names the property and its value.
     */
    public static final long getSystemLong(String name, long defaultValue, long min, long max) {
        int propsState = SystemProps.loaded;
        Long parsed = null;
        String property = null;
        try {
            property = System.getProperty(name);
        } catch (SecurityException e) {}
        if (property == null) {
            return defaultValue;
        }
        CharsKt.checkRadix(10);
        int length = property.length();
        // Decimal parsing that leaves parsed as null instead of throwing on bad input or overflow.
        parse: {
            // An empty string skips parsing, leaving parsed null, so it throws below.
            if (length != 0) {
                int index = 0;
                char first = property.charAt(0);
                // A first character below '0' is accepted only as a sign; a lone sign or any other
                // such character leaves parsed null.
                int compared = Intrinsics.compare(first, 48);
                // The limit is the most negative value the result may reach: minus Long.MAX_VALUE
                // for a positive number, Long.MIN_VALUE once a '-' is seen. Digits are accumulated
                // as a negative number so that Long.MIN_VALUE itself can be parsed.
                long limit = -9223372036854775807L;
                boolean negative;
                if (compared < 0) {
                    // negative starts true in the sign branch and is cleared for '+', so only a
                    // leading '-' keeps it.
                    negative = true;
                    if (length == 1) {
                        break parse;
                    }
                    if (first != '+') {
                        if (first != '-') {
                            break parse;
                        }
                        limit = Long.MIN_VALUE;
                        index = 1;
                    } else {
                        negative = false;
                        index = 1;
                    }
                } else {
                    negative = false;
                }
                // Example: "123" drives result through -1 and -12 to -123, and since negative is
                // false the value becomes 123; "-123" keeps -123 as it is.
                long result = 0L;
                long limitBeforeMul = -256204778801521550L;
                while (true) {
                    if (index >= length) {
                        if (negative) {
                            parsed = result;
                            break;
                        }
                        parsed = -result;
                        break;
                    }
                    int digit = Character.digit((int) property.charAt(index), 10);
                    if (digit < 0) {
                        break;
                    }
                    // When result drops below the first threshold, the threshold is recomputed
                    // once as limit / 10; a result still below that would overflow when multiplied
                    // by 10, so parsing stops.
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break;
                        }
                        limitBeforeMul = limit / 10L;
                        if (result < limitBeforeMul) {
                            break;
                        }
                    }
                    long shifted = result * 10L;
                    long digitValue = digit;
                    // shifted minus the digit must stay at or above limit; otherwise the number is
                    // out of range and parsed stays null.
                    if (shifted < limit + digitValue) {
                        break;
                    }
                    result = shifted - digitValue;
                    index++;
                }
            }
        }
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + property + "'")
                    .toString());
        }
        long value = parsed;
        // The range is inclusive at both ends: with min 1, a value of 1 passes and 0 throws.
        if (min > value || value > max) {
            throw new IllegalStateException(("System property '" + name + "' should be in range " + min + ".." + max
                    + ", but is '" + value + "'").toString());
        }
        return value;
    }

    /**
     * Wraps block in a SnapshotFlowBody and a SafeFlow without touching any composer, so each call
     * returns a new flow object.
     */
    public static final SafeFlow rememberCoroutine(Function0 block) {
        SnapshotFlowBody task = new SnapshotFlowBody(block, null);
        return new SafeFlow(1, task);
    }

    /**
     * Creates an empty MutableVector only when holder.get() yields null, storing it through holder.C;
     * otherwise the stored instance is returned.
     */
    public static final MutableVector currentLocalScope() {
        SnapshotThreadLocal holder = SnapshotThreadLocals.derivedStateObservers;
        MutableVector scope = (MutableVector) holder.get();
        if (scope == null) {
            scope = new MutableVector(new DerivedStateObserver[0]);
            // Storing the vector in holder before returning makes later calls that see the same
            // holder value receive this instance.
            holder.set(scope);
        }
        return scope;
    }

    /**
     * Keeps three remembered values: a CollectAsStateProducer collector rebuilt when context or flow changes, a state
     * holder created once, and an ProduceStateEffect effect rebuilt when the collector changes. value seeds the
     * holder only when none is remembered yet.
     */
    public static final MutableState rememberMutableState(StateFlow flow, Composer composer) {
        // The flow's current value seeds the state holder only when no holder is remembered yet;
        // later calls read it but never write it into the existing holder.
        Object value = flow.getValue();
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        // The non-short-circuit | evaluates both changedInstance calls every time, whereas ||
        // would skip the second whenever the first is true.
        boolean changed = composer.changedInstance(context) | composer.changedInstance(flow);
        Object remembered = composer.rememberedValue();
        Object empty = Composer.EMPTY;
        if (changed || remembered == empty) {
            remembered = new CollectAsStateProducer(context, flow, null, 25);
            composer.updateRememberedValue(remembered);
        }
        Function2 collector = (Function2) remembered;
        // The three rememberedValue reads run in the fixed order collector, state, effect on every
        // call.
        Object rememberedState = composer.rememberedValue();
        if (rememberedState == empty) {
            rememberedState = createStateHolder(value, SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedState);
        }
        MutableState state = (MutableState) rememberedState;
        // A collector rebuilt above for a new context or flow is a different instance, so the
        // effect object is rebuilt as well.
        boolean collectorChanged = composer.changedInstance(collector);
        Object rememberedEffect = composer.rememberedValue();
        if (collectorChanged || rememberedEffect == empty) {
            rememberedEffect = new ProduceStateEffect(collector, state, null, 1);
            composer.updateRememberedValue(rememberedEffect);
        }
        // The effect is launched with flow and context as its keys and the remembered effect
        // object as its body.
        Effects.LaunchedEffect(flow, context, (Function2) rememberedEffect, composer);
        return state;
    }

    /**
     * Returns a new ParcelableSnapshotMutableState on every call; nothing is remembered here.
     */
    public static final ParcelableSnapshotMutableState createStateHolder(Object value, SnapshotMutationPolicy policy) {
        int snapshotMarker = RuntimeInit.marker;
        return new ParcelableSnapshotMutableState(value, policy);
    }

    /**
     * Creates a new derived state around calculation on each call; no composer is involved, so
     * each call yields a separate instance.
     */
    public static final DerivedSnapshotState createScope(Function0 calculation) {
        SnapshotThreadLocal holder = SnapshotThreadLocals.calculationLevel;
        return new DerivedSnapshotState(calculation, null);
    }

    /**
     * Keeps one remembered state holder and overwrites it with the latest value on every call.
     * Example: a first call with "a" creates the holder and sets "a"; a later call with "b" reuses
     * the holder and sets "b". Under structural equality, setting a value equal to the current one
     * does not count as a change.
     */
    public static final MutableState updateState(Object value, Composer composer) {
        Object remembered = composer.rememberedValue();
        if (remembered == Composer.EMPTY) {
            remembered = createStateHolder(value, SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(remembered);
        }
        MutableState state = (MutableState) remembered;
        state.setValue(value);
        return state;
    }
}
