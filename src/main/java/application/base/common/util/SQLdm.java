/*
 * Reads movie records from a SQLite database that ships in the app's assets and turns each row
 * into a list of DataModel objects. Each static query creates a throwaway SQLdm only to call
 * openDatabase. On the first call, openDatabase copies the asset into the app's databases folder;
 * on later calls it opens the existing file. The queries read two tables, filmnew and moviemodel,
 * whose column names differ. Every query opens its own connection and closes the cursor and the
 * database before it returns, and a failed open gives an empty list, not null.
 */
package application.base.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import application.base.common.app.App;
import application.base.common.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Range lint warnings are silenced because getColumnIndex returns -1 for an absent column, so
 * every column name used below must exist in its table.
 */
@SuppressLint("Range")
public class SQLdm {
    /**
     * Returns up to 500 filmnew rows in whatever order SQLite yields, since there is no ORDER BY.
     * The image column fills both cover and img, core becomes rating, time becomes episodes and
     * local becomes area, and every item is tagged with type "movie".
     */
    public static List<DataModel> queryFilmNew() {
        SQLdm sqLdm = new SQLdm();
        SQLiteDatabase db = sqLdm.openDatabase(App.getContext());
        // A null database means the asset copy failed, so callers get an empty list.
        if (db == null) return new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from filmnew limit 500", null);
        List<DataModel> list = new ArrayList<>();
        // moveToFirst is false for an empty result, which skips the loop and returns an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                DataModel movieListModel = new DataModel();
                movieListModel.title = cursor.getString(cursor.getColumnIndex("title"));
                movieListModel.des = cursor.getString(cursor.getColumnIndex("des"));
                movieListModel.cover = cursor.getString(cursor.getColumnIndex("image"));
                movieListModel.img = cursor.getString(cursor.getColumnIndex("image"));
                movieListModel.content = cursor.getString(cursor.getColumnIndex("content"));
                movieListModel.movieType = cursor.getString(cursor.getColumnIndex("type"));
                movieListModel.rating = cursor.getString(cursor.getColumnIndex("core"));
                movieListModel.directors = cursor.getString(cursor.getColumnIndex("director"));
                movieListModel.actors = cursor.getString(cursor.getColumnIndex("actor"));
                movieListModel.episodes = cursor.getString(cursor.getColumnIndex("time"));
                movieListModel.area = cursor.getString(cursor.getColumnIndex("local"));
                movieListModel.movieUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                movieListModel.poster = cursor.getString(cursor.getColumnIndex("poster"));
                movieListModel.type = "movie";
                list.add(movieListModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns up to 200 moviemodel rows with the moviemodel column names: name to title, story to
     * des, img to both cover and img, and locationName to area.
     */
    public static List<DataModel> queryMovieData() {
        SQLdm sqLdm = new SQLdm();
        SQLiteDatabase db = sqLdm.openDatabase(App.getContext());
        if (db == null) return new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from moviemodel limit 200", null);
        List<DataModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DataModel movieListModel = new DataModel();
                movieListModel.title = cursor.getString(cursor.getColumnIndex("name"));
                movieListModel.des = cursor.getString(cursor.getColumnIndex("story"));
                movieListModel.cover = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.img = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.content = cursor.getString(cursor.getColumnIndex("content"));
                movieListModel.movieContentType = cursor.getString(cursor.getColumnIndex("movieContentType"));
                movieListModel.movieType = cursor.getString(cursor.getColumnIndex("movieType"));
                movieListModel.rating = cursor.getString(cursor.getColumnIndex("rating"));
                movieListModel.movieUrl = cursor.getString(cursor.getColumnIndex("movieUrl"));
                movieListModel.directors = cursor.getString(cursor.getColumnIndex("directors"));
                movieListModel.actors = cursor.getString(cursor.getColumnIndex("actors"));
                movieListModel.area = cursor.getString(cursor.getColumnIndex("locationName"));
                list.add(movieListModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * Matches any row whose name contains the argument; "star" is wrapped as "%star%" and matches
     * "Lone Star Rising", since SQLite LIKE ignores ASCII case. Because the value is bound, quotes
     * in it are not SQL, but % and _ inside it still act as wildcards. A null name becomes the
     * pattern "%null%".
     */
    public static List<DataModel> queryMovieDataByName(String name) {
        SQLdm sqLdm = new SQLdm();
        SQLiteDatabase db = sqLdm.openDatabase(App.getContext());
        if (db == null) return new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from moviemodel where name like ?", new String[]{"%" + name + "%"});
        List<DataModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DataModel movieListModel = new DataModel();
                movieListModel.title = cursor.getString(cursor.getColumnIndex("name"));
                movieListModel.des = cursor.getString(cursor.getColumnIndex("story"));
                movieListModel.cover = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.img = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.content = cursor.getString(cursor.getColumnIndex("content"));
                movieListModel.movieContentType = cursor.getString(cursor.getColumnIndex("movieContentType"));
                movieListModel.movieType = cursor.getString(cursor.getColumnIndex("movieType"));
                movieListModel.rating = cursor.getString(cursor.getColumnIndex("rating"));
                movieListModel.movieUrl = cursor.getString(cursor.getColumnIndex("movieUrl"));
                movieListModel.directors = cursor.getString(cursor.getColumnIndex("directors"));
                movieListModel.actors = cursor.getString(cursor.getColumnIndex("actors"));
                movieListModel.area = cursor.getString(cursor.getColumnIndex("locationName"));
                movieListModel.type = "movie";
                list.add(movieListModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The rating is compared as text, not as a number, so "8" matches both "8.5" and "7.8". Unlike
     * queryMovieData, there is no row limit.
     */
    public static List<DataModel> queryMovieDataByScore(String rating) {
        SQLdm sqLdm = new SQLdm();
        SQLiteDatabase db = sqLdm.openDatabase(App.getContext());
        if (db == null) return new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from moviemodel where rating like ?", new String[]{"%" + rating + "%"});
        List<DataModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                DataModel movieListModel = new DataModel();
                movieListModel.title = cursor.getString(cursor.getColumnIndex("name"));
                movieListModel.des = cursor.getString(cursor.getColumnIndex("story"));
                movieListModel.cover = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.img = cursor.getString(cursor.getColumnIndex("img"));
                movieListModel.content = cursor.getString(cursor.getColumnIndex("content"));
                movieListModel.movieContentType = cursor.getString(cursor.getColumnIndex("movieContentType"));
                movieListModel.movieType = cursor.getString(cursor.getColumnIndex("movieType"));
                movieListModel.rating = cursor.getString(cursor.getColumnIndex("rating"));
                movieListModel.movieUrl = cursor.getString(cursor.getColumnIndex("movieUrl"));
                movieListModel.directors = cursor.getString(cursor.getColumnIndex("directors"));
                movieListModel.actors = cursor.getString(cursor.getColumnIndex("actors"));
                movieListModel.area = cursor.getString(cursor.getColumnIndex("locationName"));
                list.add(movieListModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the bundled data.db, copying it from assets into the app's databases directory on
     * first use. Returns null if the copy throws, after removing the partial file; the queries
     * then return empty lists.
     */
    public SQLiteDatabase openDatabase(Context context) {
        // The database directory is derived from the package name, the same folder Android uses
        // for an app's own databases.
        String databasesDir = context.getPackageName() + "/databases";
        String DB_PATH = "/data/data/" + databasesDir;
        String DB_NAME = "data.db";
        File dir = new File(DB_PATH);
        File file = new File(dir, DB_NAME);
        // Once a copy exists it is opened as is and the asset is never read again.
        if (file.exists()) {
            Log.i("test", "存在数据库");
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            return sqLiteDatabase;
        }
        File pathStr = new File(DB_PATH);
        Log.i("test", "pathStr=" + pathStr);
        // mkdir creates only the last folder and returns false if it already exists; the result is
        // only logged and does not stop the copy.
        boolean mkdir = pathStr.mkdir();
        Log.i("test", mkdir ? "创建成功" : "创建失败");
        try (InputStream inputStream = context.getAssets().open(DB_NAME);
             FileOutputStream fos = new FileOutputStream(file)) {
            Log.i("test", inputStream + "");
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1024-byte chunks until read signals end of stream with -1.
            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            inputStream.close();
            // The file now exists, so this call takes the open branch above and cannot recurse
            // again.
            return openDatabase(context);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy must not be opened as the database on a later call.
            file.delete();
        }
        return null;
    }
}
