/*
 * Runs MainActivity under Robolectric against files it creates on the external storage. The first
 * test starts the activity twice, deleting a file in between, to show that each start rebuilds the
 * list from disk. It then checks that a tap hands the row's position, path and name on to
 * VideoView.
 */
package ralmenix.videoplayerplay.allactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start lists the videos on the storage and opens the tapped one in VideoView.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsVideosFoundInFoldersAndOpensTappedRow() throws Exception {
		VideoViewTest.createVideos("Movies/b.mp4", "DCIM/Camera/a.mp4", "gone.mp4");
		new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
		Robolectric.setupActivity(MainActivity.class);
		new File(Environment.getExternalStorageDirectory(), "gone.mp4").delete();

		MainActivity start = Robolectric.setupActivity(MainActivity.class);
		ListView list = start.getListView();
		// The first start stored three videos, but gone.mp4 was deleted before the second, so
		// refill leaves two; notes.txt never matched. b.mp4 was created first yet lists second,
		// because rows sort by name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("a.mp4", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("b.mp4", ((TextView) list.getChildAt(1)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(VideoView.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("songpostion", -1));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/b.mp4").getPath(),
				PlayerState.videoPath);
		assertEquals("b.mp4", VideoView.songName);
	}

	@Test
	public void emptyStorageShowsEmptyList() {
		MainActivity start = Robolectric.setupActivity(MainActivity.class);
		// With no files found, refill leaves the table empty and the list has no rows.
		assertEquals(0, start.getListView().getAdapter().getCount());
	}
}
