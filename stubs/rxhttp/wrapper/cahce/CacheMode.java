// Stand-in for the RxHttp runtime's cache mode enum (package name "cahce" as in the library).
package rxhttp.wrapper.cahce;

/**
 * Holds just one of the several cache modes that RxHttp's enum defines.
 */
public enum CacheMode {
    /** Send the request; if it fails, answer from the last good response stored in the cache. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
