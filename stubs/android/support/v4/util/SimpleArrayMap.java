// Stand-in for the support library's android.support.v4.util.SimpleArrayMap: material-dialogs
// 0.9.6.0 (served, built before AndroidX) uses it for its typeface cache; it is androidx.collection's.
package android.support.v4.util;

/** androidx.collection.SimpleArrayMap under the old name (new, containsKey, get, put). */
public class SimpleArrayMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
}
