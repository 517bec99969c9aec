/*
 * Drives VideoView along the user's path: it creates three 1.5 MB files, starts MainActivity, taps
 * a row and builds VideoView from the intent that tap started. Nothing really decodes, so the
 * shadow video gets a 125 s duration and the test fires its prepared listener by hand. The main
 * looper runs on a clock that only the test moves, so posted updaters run only inside idle.
 * PlayerState is static and would carry over from the previous test, hence the reset before each
 * one.
 */
package ralmenix.videoplayerplay.allactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;

import ralmenix.videoplayerplay.R;

/**
 * VideoView as the start opens it, with the host's part played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	/**
	 * Kept so a test can destroy the activity and check what stops with it.
	 */
	private ActivityController<VideoView> controller;
	private VideoView player;
	private CustomVideoView video;
	private ShadowVideoView shadowVideo;

	/**
	 * Files of 1500000 bytes under the external storage.
	 */
	static void createVideos(String... paths) throws IOException {
		for (String path : paths) {
			File file = new File(Environment.getExternalStorageDirectory(), path);
			file.getParentFile().mkdirs();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// setLength sizes the file without writing data; 1500000 / 1048576 is about 1.43, the
			// MB figure the properties test expects.
			out.setLength(1500000);
			out.close();
		}
	}

	@Before
	public void setUp() throws IOException {
		PlayerState.pausedByUser = 0;
		PlayerState.lockState = 0;
		PlayerState.controlsState = 0;
		createVideos("Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
	}

	/**
	 * Taps the row in the start, opens the VideoView it starts and prepares the video.
	 */
	private void play(int row) {
		MainActivity start = Robolectric.setupActivity(MainActivity.class);
		shadowOf(start.getListView()).performItemClick(row);
		controller = Robolectric.buildActivity(VideoView.class, shadowOf(start).getNextStartedActivity());
		player = controller.setup().get();
		video = player.findViewById(R.id.video_view);
		shadowVideo = shadowOf(video);
		shadowVideo.setDuration(125000);
		// The shadow never prepares by itself, so the listener VideoView registered is called here
		// to start playback.
		shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
		// Runs the tasks already due without moving the clock.
		idle(0);
	}

	private void idle(long millis) {
		// Moves the paused looper's clock forward and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return player.findViewById(id).getVisibility();
	}

	private String path(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Movies/" + name).getPath();
	}

	private void assertShown(String name) {
		assertEquals(path(name), shadowVideo.getVideoPath());
		assertEquals(name, text(R.id.songname));
	}

	private void tapVideo() {
		// Sent straight to the video view, so it skips the activity's swipe handling.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		// Sent through the activity, so a drag that no view consumes reaches
		// VideoBaseActivity.onTouchEvent; coordinates are relative to the window.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private View openMore(int id) {
		click(R.id.additionfuncanality);
		// The first latest dialog is the more-menu; after the click, the latest dialog is the one
		// that the clicked item opened.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
	}

	@Test
	public void formatTimeSplitsMinutesAndSeconds() {
		// 125000 ms is 2 min 5 s, and true pads the minutes to two digits; 3725000 ms gives 62:05,
		// so hours are not split off.
		assertEquals("02:05", VideoView.formatTime(125000, true));
		assertEquals("2:05", VideoView.formatTime(125000, false));
		assertEquals("62:05", VideoView.formatTime(3725000, true));
	}

	@Test
	public void playsTappedVideo() {
		play(1);
		assertShown("b.mp4");
		assertFalse(text(R.id.time).isEmpty());
		// The seek bar's range is the duration in milliseconds.
		assertEquals(125000, ((SeekBar) player.findViewById(R.id.seekBar1)).getMax());
		assertEquals("02:05", text(R.id.end));
		assertTrue(video.isPlaying());
	}

	@Test
	public void playPauseTogglesBannerAndIcon() {
		play(0);
		ImageButton button = player.findViewById(R.id.puaseplay);
		button.performClick();
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, visibility(R.id.adViewn11));
		assertEquals(R.drawable.playicon, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, visibility(R.id.adViewn11));
		assertEquals(R.drawable.pauseicon, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		play(0);
		// Rows are a, b, c: previous from row 0 wraps to row 2, next from row 2 wraps to row 0.
		click(R.id.btnprevise);
		assertShown("c.mp4");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		click(R.id.btnnext);
		assertShown("a.mp4");
		click(R.id.btnnext);
		assertShown("b.mp4");
		click(R.id.btnprevise);
		assertShown("a.mp4");
	}

	@Test
	public void updaterFollowsPositionAdvancesAtEndButNotAfterUserPause() {
		play(0);
		video.seekTo(5000);
		idle(1000);
		assertEquals(5000, ((SeekBar) player.findViewById(R.id.seekBar1)).getProgress());
		assertEquals("00:05", text(R.id.start));
		// Playback stops without the pause button, which the updater takes a second later as the
		// end, moving one row on to b.mp4.
		video.stopPlayback();
		idle(1000);
		assertShown("b.mp4");
		// Each new video must be prepared again before it plays.
		shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());
		// A pause by the button is not taken as the end, so three seconds of updates leave b.mp4
		// in place.
		click(R.id.puaseplay);
		idle(3000);
		assertShown("b.mp4");
		// Play, pause and play again within a second post three updaters; the end still moves one row.
		click(R.id.puaseplay);
		click(R.id.puaseplay);
		click(R.id.puaseplay);
		video.stopPlayback();
		idle(1000);
		assertShown("c.mp4");
	}

	@Test
	public void seekBarDragSeeksVideo() {
		play(0);
		SeekBar seekBar = player.findViewById(R.id.seekBar1);
		// fromUser is true, so the change counts as a drag and seeks to 30000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
		assertEquals(30000, video.getCurrentPosition());
	}

	@Test
	public void zoomCyclesFiveSteps() {
		play(0);
		ImageView zoom = player.findViewById(R.id.zoominout);
		// On the test screen of 320 by 470 px, the fifth click comes back to the fit size, 320 by
		// 470.
		int[][] sizes = {{320, 1500}, {320, 800}, {320, 500}, {350, 350}, {320, 470}};
		int[] icons = {R.drawable.full_screen, R.drawable.seventy_five_screen, R.drawable.fifty_screen,
				R.drawable.twenty_five, R.drawable.fit_screen};
		for (int i = 0; i < 5; i++) {
			zoom.performClick();
			// Lets the layout that setDimensions requested run before the size is read.
			idle(100);
			assertEquals(sizes[i][0], video.getWidth());
			assertEquals(sizes[i][1], video.getHeight());
			assertEquals(icons[i], shadowOf(zoom.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void orientationIconsRequestAndSwap() {
		play(0);
		click(R.id.screen_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertEquals(View.GONE, visibility(R.id.screen_orientation));
		assertEquals(View.VISIBLE, visibility(R.id.screen_orientation_land));
		click(R.id.screen_orientation_land);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(View.VISIBLE, visibility(R.id.screen_orientation));
		assertEquals(View.GONE, visibility(R.id.screen_orientation_land));
	}

	@Test
	public void lockHidesBarsAndIgnoresTapsUntilUnlocked() {
		play(0);
		// While locked, a tap leaves the bars hidden and only the unlock button shows.
		click(R.id.screenlock);
		tapVideo();
		assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
		assertEquals(View.GONE, visibility(R.id.linearlayouttop));
		assertEquals(View.VISIBLE, visibility(R.id.unsreecnlock));
		click(R.id.unsreecnlock);
		assertEquals(View.VISIBLE, visibility(R.id.linearlayoutbottm));
		assertEquals(View.VISIBLE, visibility(R.id.linearlayouttop));
		assertEquals(View.GONE, visibility(R.id.unsreecnlock));
	}

	@Test
	public void tapTogglesBarsAndRefreshesClock() {
		play(0);
		((TextView) player.findViewById(R.id.time)).setText("");
		tapVideo();
		assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
		assertEquals(View.GONE, visibility(R.id.linearlayouttop));
		assertFalse(text(R.id.time).isEmpty());
		tapVideo();
		assertEquals(View.VISIBLE, visibility(R.id.linearlayoutbottm));
		assertEquals(View.VISIBLE, visibility(R.id.linearlayouttop));
	}

	@Test
	public void swipesSetVolumeBrightnessAndSeek() {
		play(0);
		AudioManager audio = player.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// A fifth of the 470 px high screen up on the right strip: a fifth of the 15 steps louder.
		drag(300, 300, 300, 206);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		// x = 30 is on the brightness strip and x = 300 on the volume strip; 206 is 94 px, a fifth
		// of 470, above 300.
		drag(30, 300, 30, 206);
		assertEquals(0.6f, player.getWindow().getAttributes().screenBrightness, 0.01f);
		// A fifth of the 320 px wide video to the right: a fifth of the duration on.
		drag(100, 200, 164, 200);
		// From position 0, 64 / 320 = 0.2 of 125000 ms gives 25000.
		assertEquals(25000, video.getCurrentPosition());
	}

	@Test
	public void screenshotSavesFrameAtPositionOrTellsFailure() {
		play(0);
		// No frame has been added yet, so the shot fails and a toast says so.
		click(R.id.btn_screen_shot);
		assertEquals("ScreenShot fail...", ShadowToast.getTextOfLatestToast());
		// 40 minutes in: the frame time in microseconds no longer fits in an int.
		video.seekTo(2400000);
		// 2400000 ms × 1000 = 2400000000 µs, above the int maximum of 2147483647, so the key is a
		// long.
		ShadowMediaMetadataRetriever.addFrame(path("a.mp4"), 2400000000L,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		click(R.id.btn_screen_shot);
		File[] shots = new File(Environment.getExternalStorageDirectory(), "saved_images").listFiles();
		assertEquals(1, shots.length);
		// Image_, eight date digits, an underscore, six time digits, then .jpg.
		assertTrue(shots[0].getName().matches("Image_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(shots[0].length() > 0);
	}

	@Test
	public void audioTrackMutesAndKeepsChoiceChecked() {
		play(0);
		AudioManager audio = player.getSystemService(AudioManager.class);
		openMore(R.id.btnaudio);
		// Item 1 mutes the music stream and item 0 unmutes it.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		openMore(R.id.btnaudio);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Reopening shows item 1 checked, so the dialog remembers the last choice.
		assertEquals(1, choice.getListView().getCheckedItemPosition());
		shadowOf(choice).clickOnItem(0);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void propertiesDescribeCurrentRow() {
		play(0);
		// Next moves to b.mp4, so the properties must follow the current row, not the tapped one.
		click(R.id.btnnext);
		LinearLayout properties = (LinearLayout) openMore(R.id.btnpro);
		String text = ((TextView) properties.getChildAt(1)).getText().toString();
		File file = new File(path("b.mp4"));
		assertTrue(text, text.contains("File\t\t\t\t\tb.mp4\n"));
		assertTrue(text, text.contains(file.getParent() + "\n"));
		// 1500000 / 1048576 rounds to 1.43.
		assertTrue(text, text.contains("1.43 MB"));
		assertTrue(text, text.contains(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(file.lastModified())));
	}

	@Test
	public void batteryLevelShown() {
		play(0);
		// The broadcast is delivered on the main looper, so idle(0) is needed before the text
		// changes.
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		idle(0);
		assertEquals("42%", text(R.id.bettrycharger));
		// Once the screen is gone, its receiver hears no more.
		controller.destroy();
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
		idle(0);
		assertEquals("42%", text(R.id.bettrycharger));
	}
}
