/*
 * Converts an int value forward and backward through two separate mappings.
 */
package unnamed;

public interface ValueMapper {
    int mapBackward(int value);

    int mapForward(int value);
}
