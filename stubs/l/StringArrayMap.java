// Stand-in for AndroidX Collection's ArrayMap as Firebase keys it: a String-keyed map.
package l;

import java.util.HashMap;

public class StringArrayMap<V> extends HashMap<String, V> {
}
