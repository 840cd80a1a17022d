/*
 * Base for one-dimensional barcode readers. decode delegates to doDecode, which samples rows
 * outward from the image's middle, turns each into a BitArray, and hands it to the subclass's
 * decodeRow, first as read and then reversed. Result points from a reversed row or a rotated image
 * are mapped back into the original image's coordinates. If nothing is found, a TRY_HARDER hint is
 * present and the source supports rotation, the whole scan is retried on a counter-clockwise
 * rotated image. The static helpers let subclasses measure runs of bars and score them against
 * expected widths.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import unnamed.zxing.Result;

public abstract class OneDReader implements Reader {
    /**
     * Scales the pattern so its units add up to the counted pixels, then sums each bar's absolute
     * difference. For example, counters {3,3,2} against pattern {1,2,1} give a unit width of 8/4 =
     * 2, scaled {2,4,2}, differences 1, 1 and 0, and a result of 2/8 = 0.25. With
     * maxIndividualVariance 0.7 the per-bar limit is 1.4, so none is rejected. pattern must have
     * at least counters.length entries.
     */
    public static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        float variance;
        int numCounters = counters.length;
        int i = 0;
        int total = 0;
        int patternLength = 0;
        for (int j = 0; j < numCounters; j++) {
            total += counters[j];
            patternLength += pattern[j];
        }
        // Fewer pixels than pattern units would make a unit bar narrower than one pixel.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = ((float) total) / ((float) patternLength);
        float totalVariance = 0.0f;
        float maxVariance = maxIndividualVariance * unitBarWidth;
        while (i < numCounters) {
            float scaledPattern = ((float) pattern[i]) * unitBarWidth;
            float counter = (float) counters[i];
            if (counter > scaledPattern) {
                variance = counter - scaledPattern;
            } else {
                variance = scaledPattern - counter;
            }
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
            i++;
        }
        // Dividing by the pixel total gives the average deviation per pixel, so the score can be
        // compared across bar sizes.
        return totalVariance / ((float) total);
    }

    /**
     * Fills counters with the lengths of consecutive alternating runs starting at start, with the
     * first counter holding the run that contains start. It returns when the pixel after the last
     * counter's run is reached, leaving that pixel uncounted.
     */
    public static void recordPattern(int start, BitArray row, int[] counters) throws NotFoundException {
        int numCounters = counters.length;
        int counterPosition = 0;
        Arrays.fill(counters, 0, numCounters, 0);
        int end = row.size;
        if (start >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        // isWhite holds the opposite of the current run's bit, so a pixel extends the run while it
        // differs from isWhite.
        boolean isWhite = !row.get(start);
        for (; start < end; start++) {
            if (row.get(start) != isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                // A pixel equal to isWhite starts the next run, and reaching counters.length means
                // the pattern is complete.
                counterPosition++;
                if (counterPosition != numCounters) {
                    counters[counterPosition] = 1;
                    isWhite = !isWhite;
                } else {
                    return;
                }
            }
        }
        // The last counter may end at the row's end
        if (counterPosition != numCounters && !(counterPosition == numCounters + -1 && start == end)) {
            // After the loop start equals end, so this throws only when the row ended before the
            // last counter was started. For example, with 3 counters, ending inside the third run
            // is accepted, but ending inside the second throws.
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Walks left from start, counting colour changes, until counters.length + 1 changes have been
     * crossed (transitionsLeft reaches -1). position then sits in the run before the pattern, so
     * recording forward from position + 1 fills counters with the runs that end at the run
     * containing start. If the row's left edge is reached first, it throws.
     */
    public static void recordPatternInReverse(int start, BitArray row, int[] counters) throws NotFoundException {
        int transitionsLeft = counters.length;
        boolean last = row.get(start);
        int position = start;
        while (position > 0 && transitionsLeft >= 0) {
            position--;
            if (row.get(position) != last) {
                transitionsLeft--;
                last = !last;
            }
        }
        if (transitionsLeft < 0) {
            recordPattern(position + 1, row, counters);
            return;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws FormatException, NotFoundException {
        try {
            return doDecode(image, hints);
        } catch (NotFoundException notFound) {
            // Without TRY_HARDER or rotation support, the original NotFoundException propagates
            // unchanged.
            if (hints == null || !hints.containsKey(DecodeHintType.TRY_HARDER) || !((LuminanceSource) ((SourceHolder) image.binarizer).source).isRotateSupported()) {
                throw notFound;
            }
            // Retry on the image rotated counter-clockwise and map the points back
            LuminanceSource rotated = ((LuminanceSource) ((SourceHolder) image.binarizer).source).rotateCounterClockwise();
            Result result = doDecode(new BinaryBitmap(4, new SourceHolder(rotated)), hints);
            Map metadata = result.resultMetadata;
            ResultMetadataType orientation = ResultMetadataType.ORIENTATION;
            // Adds 270 to any orientation the rotated decode already set, wrapping at 360. An
            // existing 180 becomes 90, and no value becomes 270.
            result.putMetadata(orientation, metadata != null && metadata.containsKey(orientation) ? (((Integer) metadata.get(orientation)).intValue() + 270) % 360 : 270);
            ResultPoint[] points = result.resultPoints;
            if (points != null) {
                int height = rotated.height;
                for (int i = 0; i < points.length; i++) {
                    ResultPoint point = points[i];
                    // A point (x, y) in the rotated image maps back to (height - y - 1, x), where
                    // height is the rotated image's height. For example, with height 100, (10, 20)
                    // becomes (79, 10).
                    float x = height - point.y - 1.0F;
                    float y = point.x;
                    points[i] = new ResultPoint(x, y);
                }
            }
            return result;
        }
    }

    public final Result doDecode(BinaryBitmap image, Map hints) throws NotFoundException {
        Map currentHints = hints;
        LuminanceSource source = (LuminanceSource) ((SourceHolder) image.binarizer).source;
        int width = source.width;
        int height = source.height;
        BitArray row = new BitArray(width);
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // The step between rows is height/256 with TRY_HARDER and height/32 without, never below
        // 1. With TRY_HARDER every attempt up to height is allowed, and otherwise 15. For a
        // 480-pixel height without the hint, the step is 15 and the rows visited are 240, 225,
        // 255, 210, 270 and so on.
        int rowStep = Math.max(1, height >> (tryHarder ? 8 : 5));
        int maxLines = tryHarder ? height : 15;
        int middle = height / 2;
        // Scan rows alternately below and above the middle
        for (int attempt = 0; attempt < maxLines; attempt++) {
            int offset = (attempt + 1) / 2;
            if ((attempt & 1) != 0) {
                offset = -offset;
            }
            int rowNumber = offset * rowStep + middle;
            if (rowNumber < 0 || rowNumber >= height) {
                // Offsets alternate in sign and grow, so the first row outside the image ends the
                // scan even if the other side still has rows.
                break;
            }
            try {
                row = image.getBlackRow(row, rowNumber);
            } catch (NotFoundException e) {
                // A row that cannot be binarized is skipped, and it still uses up one attempt.
                continue;
            }
            // Second pass reads the row reversed
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1) {
                    row.reverse();
                    // The reversed pass decodes from a copy of the hints without
                    // NEED_RESULT_POINT_CALLBACK, leaving the caller's map untouched. Because
                    // currentHints is never reset, all later rows also use this reduced copy.
                    if (currentHints != null) {
                        DecodeHintType callbackHint = DecodeHintType.NEED_RESULT_POINT_CALLBACK;
                        if (currentHints.containsKey(callbackHint)) {
                            EnumMap newHints = new EnumMap<>(DecodeHintType.class);
                            newHints.putAll(currentHints);
                            newHints.remove(callbackHint);
                            currentHints = newHints;
                        }
                    }
                }
                try {
                    Result result = decodeRow(rowNumber, row, currentHints);
                    if (pass == 1) {
                        // Mirrors the first two points back into unreversed coordinates with x' =
                        // width - x - 1, so at width 640, x = 100 becomes 539. Only points[0] and
                        // points[1] are mapped, so a non-null points array needs at least two
                        // entries.
                        result.putMetadata(ResultMetadataType.ORIENTATION, 180);
                        ResultPoint[] points = result.resultPoints;
                        if (points != null) {
                            float rowWidth = width;
                            ResultPoint first = points[0];
                            float firstX = rowWidth - first.x - 1.0F;
                            float firstY = first.y;
                            points[0] = new ResultPoint(firstX, firstY);
                            ResultPoint second = points[1];
                            float secondX = rowWidth - second.x - 1.0F;
                            float secondY = second.y;
                            points[1] = new ResultPoint(secondX, secondY);
                        }
                    }
                    return result;
                } catch (ReaderException e) {
                    // try the next pass
                }
            }
        }
        // Reached when every sampled row failed in both directions.
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Subclasses decode a single binarized row, which may be reversed, and throw when it holds no
     * valid symbol.
     */
    public abstract Result decodeRow(int rowNumber, BitArray row, Map hints) throws NotFoundException, ChecksumException, FormatException;

    /**
     * OneDReader keeps no state between decodes, so there is nothing to clear here.
     */
    @Override
    public void reset() {
    }
}
