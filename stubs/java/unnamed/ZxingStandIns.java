// Stand-ins for zxing core 3.5 (com.google.zxing readers and bitmaps, whose fields are private there) used only by OneDReader.
package unnamed;

import java.util.Map;
import unnamed.zxing.Result;

interface Reader { Result decode(BinaryBitmap image, Map hints) throws FormatException, NotFoundException; void reset(); }
class ReaderException extends Exception {}
/**
 * This builds a new exception on every call, while zxing normally returns one shared instance
 * without a stack trace.
 */
class NotFoundException extends ReaderException { static NotFoundException getNotFoundInstance() { return new NotFoundException(); } }
class FormatException extends ReaderException {}
class ChecksumException extends ReaderException {}
class BitArray { int size; BitArray(int size) { this.size = size; } boolean get(int i) { throw new UnsupportedOperationException(); } void reverse() { throw new UnsupportedOperationException(); } }
abstract class LuminanceSource { int width; int height; abstract boolean isRotateSupported(); abstract LuminanceSource rotateCounterClockwise(); }
class SourceHolder { Object source; SourceHolder(LuminanceSource source) { this.source = source; } } // Binarizer
class BinaryBitmap { Object binarizer; BinaryBitmap(int kind, SourceHolder binarizer) { this.binarizer = binarizer; } BitArray getBlackRow(BitArray row, int y) throws NotFoundException { throw new UnsupportedOperationException(); } }
enum DecodeHintType { TRY_HARDER, NEED_RESULT_POINT_CALLBACK }
enum ResultMetadataType { ORIENTATION }
