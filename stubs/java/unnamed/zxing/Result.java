// Stand-in for com.google.zxing.Result (OneDReader) and an unidentified text holder (UserName); outside package unnamed so that Kotlin there keeps kotlin.Result.
package unnamed.zxing;

import java.util.Map;

public class Result {
    public Map resultMetadata;
    public unnamed.ResultPoint[] resultPoints;
    public String value;

    /**
     * This throws, while zxing's Result stores the pair in its metadata map and creates that map
     * on first use.
     */
    public void putMetadata(Object type, Object value) { throw new UnsupportedOperationException(); }
}
