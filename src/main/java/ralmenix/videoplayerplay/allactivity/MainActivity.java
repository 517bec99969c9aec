/*
 * Rescans the external storage every time it is created, rewrites the songs table with what it
 * found and lists the rows sorted by name. The same SQL goes to PlayerState.videoQuery so
 * VideoView walks the rows in the list's order. A tap reads the row at the tapped position and
 * passes its path, name and position on before starting VideoView.
 */
package ralmenix.videoplayerplay.allactivity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralmenix.videoplayerplay.data.SongDatabase;

/**
 * The start: lists the videos found on the external storage and plays the tapped one.
 */
public class MainActivity extends ListActivity {

	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<File> videos = new ArrayList<File>();
		findVideos(Environment.getExternalStorageDirectory(), videos);
		SongDatabase songDatabase = new SongDatabase(this);
		songDatabase.open();
		songDatabase.refill(videos);
		PlayerState.videoQuery = "SELECT * FROM songs ORDER BY name";
		cursor = songDatabase.query(PlayerState.videoQuery);
		// SimpleCursorAdapter needs the _id column the songs table has; rows show in cursor order,
		// so a list position is also a cursor position.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[]{"name"}, new int[]{android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		cursor.moveToPosition(position);
		PlayerState.videoPath = cursor.getString(cursor.getColumnIndex("path"));
		VideoView.setSongName(cursor.getString(cursor.getColumnIndex("name")));
		// VideoView reads the row position under this spelling.
		startActivity(new Intent(this, VideoView.class).putExtra("songpostion", position));
	}

	/**
	 * Adds the files under folder, searched through its sub-folders, that end as a video Android
	 * plays.
	 */
	private void findVideos(File folder, List<File> videos) {
		File[] files = folder.listFiles();
		// listFiles gives null for a path that is not a folder or cannot be read; such a path adds
		// nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				findVideos(file, videos);
			} else if (file.getName().toLowerCase().matches(".*\\.(mp4|3gp|mkv|webm)")) {
				videos.add(file);
			}
		}
	}
}
