/*
 * Base of the request builders. Static postForm formats the path, resolves it against the
 * configured domain and returns a RxHttpFormParam holding the final url, to which fields are then
 * added. init and setDebug pass the OkHttp client and logging flags to RxHttpPlugins, which
 * RxHttpFormParam reads when it runs, so init has to come before a request executes.
 */
package rxhttp.wrapper.param;

import bdi.kwif.zxolan.entity.ApiConfig;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * Entry point for requests, written by hand in place of the class the RxHttp annotation
 * processor would generate from the default domain {@link ApiConfig#baseUrl}.
 *
 * <p>The system property {@value #BASE_URL_PROPERTY}, when set and not blank, replaces the
 * default domain, so that runs and tests can point the app at a server on this machine.
 */
public abstract class RxHttp {

    /** System property that, when set and not blank, replaces {@link ApiConfig#baseUrl}. */
    public static final String BASE_URL_PROPERTY = "rxhttp.baseUrl";

    /**
     * Fully resolved url, fixed at construction.
     */
    protected final String url;

    protected RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        RxHttpPlugins.init(okHttpClient);
    }

    /** debug logs each request and reply; segmentPrint splits long log lines. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttpPlugins.setDebug(debug, segmentPrint);
    }

    /** A form POST to url, formatted with formatArgs when any are given. */
    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(resolveUrl(format(url, formatArgs)));
    }

    public abstract RxHttp add(String key, Object value);

    public String getUrl() {
        return url;
    }

    private static String format(String url, Object... formatArgs) {
        // With no arguments the path is used as given, so a literal '%' in it is not read as a
        // format specifier.
        return formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }

    /** Absolute urls stay as they are; others are joined to the default domain with one '/'. */
    private static String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        // Read on each call, so changing the property affects later requests.
        String base = System.getProperty(BASE_URL_PROPERTY);
        base = base == null || base.trim().isEmpty() ? ApiConfig.baseUrl : base.trim();
        boolean baseSlash = base.endsWith("/");
        boolean urlSlash = url.startsWith("/");
        if (baseSlash && urlSlash) return base + url.substring(1);
        if (!baseSlash && !urlSlash) return base + "/" + url;
        return base + url;
    }
}
