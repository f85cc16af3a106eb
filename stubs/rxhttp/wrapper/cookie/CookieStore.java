// Stand-in for the RxHttp runtime's CookieStore: an okhttp3.CookieJar kept in a file in the given directory.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Unlike RxHttp's own store, this stub keeps every cookie in one text file, reads that file only
 * on first use, rewrites it whole on each save, and offers no methods for removing cookies.
 */
public class CookieStore implements CookieJar {

    private static final String FILE_NAME = "cookies.txt";

    private final File file;
    /** name|domain|path -> {url the cookie came from, cookie}. */
    private Map<String, Object[]> cookies;

    public CookieStore(File directory) {
        this.file = new File(directory, FILE_NAME);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> responseCookies) {
        Map<String, Object[]> all = load();
        long now = System.currentTimeMillis();
        for (Cookie c : responseCookies) {
            String key = c.name() + "|" + c.domain() + "|" + c.path();
            if (c.expiresAt() < now) all.remove(key);
            else all.put(key, new Object[]{url.toString(), c});
        }
        write(all);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Object[] e : load().values()) {
            Cookie c = (Cookie) e[1];
            if (c.expiresAt() >= now && c.matches(url)) out.add(c);
        }
        return out;
    }

    private Map<String, Object[]> load() {
        if (cookies != null) return cookies;
        cookies = new LinkedHashMap<>();
        if (!file.isFile()) return cookies;
        try {
            // Each line: the url the cookie came from, a tab, then the cookie in Set-Cookie form.
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab < 0) continue;
                HttpUrl from = HttpUrl.parse(line.substring(0, tab));
                Cookie c = from == null ? null : Cookie.parse(from, line.substring(tab + 1));
                if (c != null) cookies.put(c.name() + "|" + c.domain() + "|" + c.path(), new Object[]{from.toString(), c});
            }
        } catch (IOException ignored) {
            // An unreadable file just means no stored cookies.
        }
        return cookies;
    }

    private void write(Map<String, Object[]> all) {
        StringBuilder sb = new StringBuilder();
        for (Object[] e : all.values()) sb.append(e[0]).append('\t').append(e[1]).append('\n');
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // Cookies stay in memory when the file cannot be written.
        }
    }
}
