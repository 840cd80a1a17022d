/*
 * Pairs a key with a Result and prints only the Result's value.
 */
package unnamed;

import unnamed.zxing.Result;

public final class UserName {
    public zk2 key;
    public Result info;

    @Override
    public final String toString() {
        return info.value;
    }
}
