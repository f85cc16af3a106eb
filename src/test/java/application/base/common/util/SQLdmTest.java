/*
 * Checks the SQLdm queries against the bundled database once it is present in the app's databases
 * folder. The test clears and refills the filmnew and moviemodel tables through the handle that
 * openDatabase returns, closes that handle, then calls the static queries and checks how columns
 * map onto DataModel fields.
 */
package application.base.common.util;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import application.base.common.model.DataModel;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLdmTest {

    @Test
    public void queriesReadTheCopiedDatabase() throws Exception {
        // Waits up to 100 times 50 ms, about 5 s, for data.db to appear before opening it.
        File dataDb = new File("/data/data/yud.aksf.fhzhaoz/databases/data.db");
        dataDb.getParentFile().getParentFile().mkdirs();
        for (int i = 0; i < 100 && !dataDb.exists(); i++) {
            Thread.sleep(50);
        }
        SQLiteDatabase db = new SQLdm().openDatabase(RuntimeEnvironment.getApplication());
        // Both tables are emptied so the result counts below are exact.
        db.execSQL("delete from filmnew");
        db.execSQL("delete from moviemodel");
        // The values are passed as bind arguments, so the quote in a title needs no escaping.
        db.execSQL("insert into filmnew (title, image, core, time, local, videoUrl) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"新片", "http://img/new.jpg", "9.1", "12集", "香港", "http://v/new.mp4"});
        for (String[] row : new String[][]{{"星际", "7.8"}, {"海上's", "8.5"}, {"城市", "6.0"}}) {
            db.execSQL("insert into moviemodel (name, story, img, movieContentType, rating, locationName) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{row[0], row[0] + "的故事", "http://img/" + row[0] + ".jpg", "http://v/" + row[0] + ".mp4", row[1], "中国"});
        }
        // Closed before the static queries run.
        db.close();

        List<DataModel> films = SQLdm.queryFilmNew();
        assertEquals(1, films.size());
        DataModel n = films.get(0);
        assertEquals("新片", n.title);
        // The image column fills both cover and img. Likewise core becomes rating, time becomes
        // episodes, local becomes area and videoUrl becomes movieUrl, and type is set to "movie".
        assertEquals("http://img/new.jpg", n.cover);
        assertEquals("http://img/new.jpg", n.img);
        assertEquals("9.1", n.rating);
        assertEquals("12集", n.episodes);
        assertEquals("香港", n.area);
        assertEquals("http://v/new.mp4", n.movieUrl);
        assertEquals("movie", n.type);

        List<DataModel> all = SQLdm.queryMovieData();
        assertEquals(3, all.size());
        assertEquals("星际的故事", all.get(0).des);
        assertEquals("http://v/星际.mp4", all.get(0).movieContentType);
        assertEquals("中国", all.get(0).area);
        // queryMovieData leaves type null, while queryMovieDataByName sets it to "movie".
        assertNull(all.get(0).type);

        // the search text is a parameter: a quote in it is just text
        List<DataModel> byName = SQLdm.queryMovieDataByName("上's");
        assertEquals(1, byName.size());
        assertEquals("海上's", byName.get(0).title);
        assertEquals("movie", byName.get(0).type);
        assertTrue(SQLdm.queryMovieDataByName("无此片").isEmpty());
        // a substring of the rating text, not a number comparison
        List<DataModel> byScore = SQLdm.queryMovieDataByScore("8");
        // "8" is found in "7.8" and "8.5" but not in "6.0", and the matches come back in insertion
        // order.
        assertEquals(2, byScore.size());
        assertEquals("星际", byScore.get(0).title);
        assertEquals("海上's", byScore.get(1).title);
    }
}
