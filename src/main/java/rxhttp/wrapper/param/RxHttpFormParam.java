/*
 * Collects form fields in order. asClass builds the OkHttp form POST, runs it synchronously on the
 * io scheduler through the client from RxHttpPlugins, and parses the body with Gson. In the
 * fallback cache mode each good reply goes to a file in the cache directory, named by a SHA-256 of
 * the url and the fields minus the excluded keys, and a failed request reads that file back. Cache
 * writes are serialized on the class lock and trimmed oldest first to the configured size. Logging
 * follows the RxHttpPlugins debug and segment flags.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

/**
 * A form POST, written by hand in place of the class the RxHttp annotation processor would
 * generate.
 */
public class RxHttpFormParam extends RxHttp {

    private static final String TAG = "RxHttp";
    private static final Gson GSON = new Gson();

    /**
     * Key and value pairs kept in insertion order; duplicates are kept, so a key added twice is
     * sent twice.
     */
    private final List<String[]> fields = new ArrayList<>();

    RxHttpFormParam(String url) {
        super(url);
    }

    @Override
    public RxHttpFormParam add(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        fields.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    /**
     * A cold Observable that, on subscribe, POSTs the form on Schedulers.io() and parses the JSON
     * reply into type. A non-2xx reply or an IOException is an error, unless the cache mode
     * REQUEST_NETWORK_FAILED_READ_CACHE is set and a reply for the same url and form (less the
     * excluded keys) was stored earlier: that reply is used instead.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            // Checked on each subscription, so a cache mode set later applies to later requests.
            boolean useCache = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                    && RxHttpPlugins.getCacheDir() != null;
            String body;
            boolean fresh = true;
            try {
                body = execute();
            } catch (IOException e) {
                // Only IOException falls back, and that includes the non-2xx case thrown by
                // execute. A JSON parse failure does not fall back.
                body = useCache ? readCache() : null;
                // With no cache or no stored reply, the original error is rethrown.
                if (body == null) throw e;
                fresh = false;
                log("<-- from cache after " + e + "\n" + body);
            }
            // Gson returns null for an empty body, which the next line turns into an IOException.
            T result = GSON.fromJson(body, type);
            if (result == null) throw new IOException("Empty reply from " + url);
            // Only a fresh network reply that parsed is stored. A body read from cache is never
            // rewritten, so the file's age still marks when it was fetched.
            if (useCache && fresh) writeCache(body);
            return result;
        }).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] f : fields) form.add(f[0], f[1]);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        log("--> POST " + url + " " + formString(false));
        // try-with-resources closes the response even when the status check throws.
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // The body is read before the status check, so error replies are logged too.
            String body = responseBody == null ? "" : responseBody.string();
            log("<-- " + response.code() + " " + url + "\n" + body);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
            }
            return body;
        }
    }

    private String formString(boolean forCacheKey) {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            // Excluded keys are dropped only from the cache key, not from the logged or sent form.
            // A field that changes on every call can therefore be excluded so that repeat requests
            // share one file.
            if (forCacheKey && RxHttpPlugins.getExcludeCacheKeys().contains(f[0])) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(f[0]).append('=').append(f[1]);
        }
        return sb.toString();
    }

    private File cacheFile() {
        String key = url + "?" + formString(true);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // %064x writes the 256-bit hash as 64 zero-padded hex digits, so every name has the
            // same length.
            return new File(RxHttpPlugins.getCacheDir(), String.format("%064x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private String readCache() {
        try {
            File file = cacheFile();
            // A missing file or a read error yields null, which asClass treats as no cached reply.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the last good reply, then drops the oldest entries while the total is over the size. */
    private void writeCache(String body) {
        File dir = RxHttpPlugins.getCacheDir();
        long maxSize = RxHttpPlugins.getCacheMaxSize();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A reply larger than the whole cache could not fit even after evicting everything, so it
        // is skipped.
        if (bytes.length > maxSize) return;
        // One class-wide lock keeps one write from trimming files while another reply is being
        // written.
        synchronized (RxHttpFormParam.class) {
            File written = cacheFile();
            try {
                dir.mkdirs();
                Files.write(written.toPath(), bytes);
            } catch (IOException e) {
                return;
            }
            File[] files = dir.listFiles(File::isFile);
            if (files == null) return;
            // Sorted oldest first by modification time, so eviction removes the least recently
            // written replies.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File f : files) total += f.length();
            // Example: a max of 100 with files of 40, 50 and 30 (oldest first) totals 120.
            // Deleting the 40 leaves 80 and stops. The file just written is skipped even if it
            // sorts first.
            for (int i = 0; i < files.length && total > maxSize; i++) {
                if (files[i].equals(written)) continue;
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static void log(String message) {
        if (!RxHttpPlugins.isDebug()) return;
        if (!RxHttpPlugins.isSegmentPrint()) {
            Log.d(TAG, message);
            return;
        }
        // Splits the message into 3000-character chunks so each one stays within logcat's line
        // limit.
        for (int i = 0; i < message.length(); i += 3000) {
            Log.d(TAG, message.substring(i, Math.min(message.length(), i + 3000)));
        }
    }
}
