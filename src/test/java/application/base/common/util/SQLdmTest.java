package application.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import application.base.common.model.DataModel;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLdmTest {

    @BeforeClass
    public static void appDataDir() {
        new File("/data/data/yud.aksf.fhzhaoz").mkdirs();
    }

    static void movie(SQLiteDatabase db, String name, String rating) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("story", name + "的故事");
        v.put("img", "http://img/" + name + ".jpg");
        v.put("content", "内容");
        v.put("movieContentType", "http://v/" + name + ".mp4");
        v.put("movieType", "剧情");
        v.put("rating", rating);
        v.put("movieUrl", "http://m/" + name);
        v.put("directors", "导演");
        v.put("actors", "演员");
        v.put("locationName", "中国");
        db.insert("moviemodel", null, v);
    }

    @Test
    public void queriesReadTheCopiedDatabase() throws Exception {
        File dataDb = new File("/data/data/yud.aksf.fhzhaoz/databases/data.db");
        for (int i = 0; i < 100 && !dataDb.exists(); i++) {
            Thread.sleep(50);
        }
        SQLiteDatabase db = new SQLdm().openDatabase(RuntimeEnvironment.getApplication());
        db.delete("filmnew", null, null);
        db.delete("moviemodel", null, null);
        ContentValues f = new ContentValues();
        f.put("title", "新片");
        f.put("des", "简介");
        f.put("image", "http://img/new.jpg");
        f.put("content", "正文");
        f.put("type", "动作");
        f.put("core", "9.1");
        f.put("director", "张导");
        f.put("actor", "李演");
        f.put("time", "12集");
        f.put("local", "香港");
        f.put("videoUrl", "http://v/new.mp4");
        f.put("poster", "http://p/new.jpg");
        db.insert("filmnew", null, f);
        movie(db, "星际", "7.8");
        movie(db, "海上's", "8.5");
        movie(db, "城市", "6.0");
        db.close();

        List<DataModel> films = SQLdm.queryFilmNew();
        assertEquals(1, films.size());
        DataModel n = films.get(0);
        assertEquals("新片", n.title);
        assertEquals("http://img/new.jpg", n.cover);
        assertEquals("http://img/new.jpg", n.img);
        assertEquals("动作", n.movieType);
        assertEquals("9.1", n.rating);
        assertEquals("张导", n.directors);
        assertEquals("李演", n.actors);
        assertEquals("12集", n.episodes);
        assertEquals("香港", n.area);
        assertEquals("http://v/new.mp4", n.movieUrl);
        assertEquals("http://p/new.jpg", n.poster);
        assertEquals("movie", n.type);

        List<DataModel> all = SQLdm.queryMovieData();
        assertEquals(3, all.size());
        DataModel s = all.get(0);
        assertEquals("星际", s.title);
        assertEquals("星际的故事", s.des);
        assertEquals("http://v/星际.mp4", s.movieContentType);
        assertEquals("中国", s.area);
        assertNull(s.type);

        // the search text is a parameter: a quote in it is just text
        List<DataModel> byName = SQLdm.queryMovieDataByName("上's");
        assertEquals(1, byName.size());
        assertEquals("海上's", byName.get(0).title);
        assertEquals("movie", byName.get(0).type);
        assertTrue(SQLdm.queryMovieDataByName("无此片").isEmpty());

        // a substring of the rating text, not a number comparison
        List<DataModel> byScore = SQLdm.queryMovieDataByScore("8");
        assertEquals(2, byScore.size());
        assertEquals("星际", byScore.get(0).title);
        assertEquals("海上's", byScore.get(1).title);
    }
}
