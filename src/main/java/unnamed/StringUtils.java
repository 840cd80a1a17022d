package unnamed;

/**
 * String concatenation as R8 outlined it.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
