/*
 * Tests MediaUtils' audio, image and video queries against a SQL-backed content provider
 * registered under the media authority, along with its size and duration formatters. Each test
 * inserts rows straight into FakeMediaStore.db, creating the named file on disk unless the row is
 * meant to point at a missing file. It then runs a query through await(), which polls the main
 * looper until the callback hands back its list. The provider routes a query by the second path
 * segment of its URI to the table of that name, so the query's content URI decides which table is
 * read.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.doris.media.picker.model.MediaModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** MediaUtils' queries over media-store rows this test provides. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    /** The media store: one table per media kind (images, video, audio), queried as SQL. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so row() can insert into the database the provider created; onCreate replaces it,
         * and setUp registers the provider once per test.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no rows survive from one test to the
            // next.
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"images", "video", "audio"}) {
                // Only these columns exist; a query naming any other column would fail in SQLite.
                db.execSQL("create table " + t + " (_data text, _size integer, duration integer,"
                        + " mime_type text, width integer, height integer, date_modified integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
        }

        /**
         * Writes go directly to db in row(), so these provider methods are inert.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private File dirA, dirB;

    @Before
    public void setUp() throws Exception {
        // Registering the provider is also what runs onCreate and builds db, so this must come
        // before any row() call.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two folders so the folder filter has something to drop.
        dirA = tmp.newFolder("a");
        dirB = tmp.newFolder("b");
    }

    /** Adds a row; the file exists (with size bytes) unless size is negative, then the row names a missing file. */
    private String row(String table, File dir, String name, long size, long duration, String mime, int w, int h, long date) throws Exception {
        File f = new File(dir, name);
        // For a negative size no file is created, but the row stores the absolute value, so it
        // looks valid to the store while naming a missing file.
        if (size >= 0) {
            // setLength creates the file at exactly size bytes.
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) { raf.setLength(size); }
        }
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_size", Math.abs(size));
        v.put("duration", duration);
        v.put("mime_type", mime);
        v.put("width", w);
        v.put("height", h);
        v.put("date_modified", date);
        FakeMediaStore.db.insert(table, null, v);
        // The path doubles as the key for ShadowMediaMetadataRetriever.
        return f.getAbsolutePath();
    }

    private interface Query { void run(MediaUtils.MediaListCallback cb); }

    private static List<String> names(List<MediaModel> list) {
        List<String> n = new ArrayList<>();
        for (MediaModel m : list) n.add(m.getName());
        return n;
    }

    /** Runs a query as a caller does and waits for its main-thread callback. */
    private static ArrayList<MediaModel> await(Query q) throws InterruptedException {
        AtomicReference<ArrayList<MediaModel>> got = new AtomicReference<>();
        q.run(list -> {
            // Fails unless the callback is delivered on the main thread.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            got.set(list);
        });
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so a result posted from another thread gets delivered.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if the callback never arrived in time.
        return got.get();
    }

    private static ArrayList<String> types(String... t) {
        return new ArrayList<>(Arrays.asList(t));
    }

    @Test
    public void audioIsFilteredByTypeSizeDurationFolderAndNewestFirst() throws Exception {
        row("audio", dirA, "old.mp3", 2000, 5000, "audio/mpeg", 0, 0, 1);
        row("audio", dirB, "new.mp3", 3000, 65000, "audio/mpeg", 0, 0, 9);
        row("audio", dirA, "oneSecond.mp3", 2000, 1000, "audio/mpeg", 0, 0, 2);
        row("audio", dirA, "small.mp3", 999, 5000, "audio/mpeg", 0, 0, 3);
        row("audio", dirA, "big.mp3", 5001, 5000, "audio/mpeg", 0, 0, 4);
        row("audio", dirA, "song.ogg", 2000, 5000, "audio/ogg", 0, 0, 5);
        row("audio", dirA, "gone.mp3", -2000, 5000, "audio/mpeg", 0, 0, 6);

        // With bounds 1000 to 5000, small.mp3 (999) and big.mp3 (5001) fall outside. oneSecond.mp3
        // is dropped by its 1000 ms duration even though no duration is passed, song.ogg by its
        // type and gone.mp3 by its missing file. The rest come newest first, new (date 9) before
        // old (1).
        ArrayList<MediaModel> list = await(cb -> MediaUtils.queryAudio(activity, types("audio/mpeg"), 1000, 5000, null, cb));
        assertEquals(Arrays.asList("new.mp3", "old.mp3"), names(list));
        // Audio items carry type 3, while the image and video tests expect 1 and 2.
        assertEquals(3, list.get(0).getType());
        // 65000 ms is 1 min 5 s, shown as 01:05.
        assertEquals("01:05", list.get(0).getDurationTransform());
        assertEquals(new File(dirB, "new.mp3").getAbsolutePath(), list.get(0).getPath());

        // a family wildcard matches every audio type
        list = await(cb -> MediaUtils.queryAudio(activity, types("audio/*"), 1000, 5000, null, cb));
        // song.ogg (date 5) now matches and sorts between new (9) and old (1).
        assertEquals(Arrays.asList("new.mp3", "song.ogg", "old.mp3"), names(list));

        // no type filter, no upper bound, one folder
        list = await(cb -> MediaUtils.queryAudio(activity, types(), 1000, -1, dirA.getAbsolutePath(), cb));
        // -1 removes the upper bound, so big.mp3 returns; an empty type list filters nothing, so
        // song.ogg returns; the folder drops new.mp3, and small.mp3 stays below 1000. By date:
        // song 5, big 4, old 1.
        assertEquals(Arrays.asList("song.ogg", "big.mp3", "old.mp3"), names(list));
    }

    @Test
    public void imagesTakeTheirSizeFromTheFileWhenTheStoreHasNone() throws Exception {
        File png = new File(dirA, "pic.png");
        // A real 3x2 PNG, so its dimensions can only come from reading the file.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        ContentValues v = new ContentValues();
        v.put("_data", png.getAbsolutePath());
        v.put("_size", png.length());
        v.put("mime_type", "image/png");
        // Width 0 and no height value, so the store gives no size for this row.
        v.put("width", 0);
        v.put("date_modified", 1);
        FakeMediaStore.db.insert("images", null, v);
        row("images", dirA, "shot.jpg", 100, 0, "image/jpeg", 1080, 1920, 2);
        row("images", dirA, "anim.gif", 100, 0, "image/gif", 10, 10, 3);

        // anim.gif is excluded by type; shot.jpg (date 2) sorts before pic.png (1).
        ArrayList<MediaModel> list = await(cb -> MediaUtils.queryImages(activity, types("image/png", "image/jpeg"), 0, -1, "", cb));
        assertEquals(Arrays.asList("shot.jpg", "pic.png"), names(list));
        assertEquals(1080, list.get(0).getWidth());
        assertEquals(1920, list.get(0).getHeight());
        // 3x2 is read from the PNG because the store had width 0.
        assertEquals(3, list.get(1).getWidth());
        assertEquals(2, list.get(1).getHeight());
        assertEquals(1, list.get(1).getType());
    }

    @Test
    public void videosTakeTheirSizeFromTheMetadataWhenTheStoreHasNone() throws Exception {
        String clip = row("video", dirA, "clip.mp4", 100, 3000, "video/mp4", 0, 0, 1);
        // The shadow retriever returns these values only for this path, so bare.mp4 gets none.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        row("video", dirA, "bare.mp4", 100, 3000, "video/mp4", 0, 0, 2);
        // short.mp4, at 900 ms, is dropped by its duration even though its 100 bytes pass the
        // lower bound of 0.
        row("video", dirA, "short.mp4", 100, 900, "video/mp4", 0, 0, 3);

        ArrayList<MediaModel> list = await(cb -> MediaUtils.queryVideos(activity, types("video/mp4"), 0, -1, null, cb));
        assertEquals(Arrays.asList("bare.mp4", "clip.mp4"), names(list));
        // no metadata: the store's zeros stay
        assertEquals(0, list.get(0).getWidth());
        assertEquals(640, list.get(1).getWidth());
        assertEquals(360, list.get(1).getHeight());
        assertEquals(2, list.get(1).getType());
    }

    @Test
    public void formatsSizesAndDurations() {
        assertEquals("0B", MediaUtils.formatFileSize(0));
        assertEquals("1023B", MediaUtils.formatFileSize(1023));
        // 1536 / 1024 gives 1.5 with one decimal; below 1024 the byte count is shown whole.
        assertEquals("1.5KB", MediaUtils.formatFileSize(1536));
        assertEquals("1.0MB", MediaUtils.formatFileSize(1048576));
        // 2 << 40 bytes is 2048 GB; GB is the largest unit, so the number keeps growing there.
        assertEquals("2048.0GB", MediaUtils.formatFileSize(2L << 40));
        // A negative duration shows as zero.
        assertEquals("00:00", MediaUtils.formatDuration(-5));
        // Exactly one hour stays in minutes and seconds as 60:00, while 3661000 ms switches to
        // hours as 01:01:01.
        assertEquals("60:00", MediaUtils.formatDuration(3600000));
        assertEquals("01:01:01", MediaUtils.formatDuration(3661000));
    }
}
