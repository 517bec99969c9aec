/*
 * Keeps one row per found video in a songs table inside a SQLite file. open must run before query
 * or refill, since both use the database it stores. refill wipes the rows and inserts them again
 * in one transaction.
 */
package ralmenix.videoplayerplay.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;

/**
 * The videos found on the device: one row each, with the file's name and path.
 */
public class SongDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase database;

	public SongDatabase(Context context) {
		super(context, "songs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Cursor adapters need a column named _id; AUTOINCREMENT keeps ids rising across refills
		// instead of reusing deleted ones.
		db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		database = getWritableDatabase();
	}

	/**
	 * Runs the given SQL as it is, e.g. PlayerState.videoQuery.
	 */
	public Cursor query(String sql) {
		return database.rawQuery(sql, null);
	}

	/**
	 * Replaces all rows with the given videos, so files that are gone do not stay.
	 */
	public void refill(List<File> videos) {
		database.beginTransaction();
		try {
			// If an insert throws, endTransaction runs without setTransactionSuccessful and rolls
			// back, so the old rows stay. insert returns -1 for a failed row instead of throwing,
			// which leaves just that row out.
			database.delete("songs", null, null);
			for (File video : videos) {
				ContentValues values = new ContentValues();
				values.put("name", video.getName());
				values.put("path", video.getPath());
				database.insert("songs", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
