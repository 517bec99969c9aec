/*
 * Plays a list of videos full screen, starting at the cursor position passed in the launching
 * intent and stepping forward or back through rows of a database query whose text comes from
 * PlayerState. Each item change loads a new path into CustomVideoView and installs a fresh
 * prepared listener; that listener starts playback, sizes the seek bar to the duration and starts
 * a once-a-second updater. The updater moves the seek bar and, once playback has stopped without a
 * user pause, advances to the next item. Handlers coordinate through static PlayerState flags for
 * user pause, screen lock and control visibility. onDestroy releases what onCreate registered,
 * opened or posted.
 */
package ralmenix.videoplayerplay.allactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ralmenix.videoplayerplay.R;
import ralmenix.videoplayerplay.data.SongDatabase;
import ralmenix.videoplayerplay.base.VideoBaseActivity;

public class VideoView extends VideoBaseActivity {



	/**
	 * Shown as the title when the screen is created, so setSongName must run before launch; until
	 * then the literal text "null" appears. Later items take their title from the cursor's name
	 * column instead.
	 */
	public static String songName="null";

	private LinearLayout volumeLayout;
	private LinearLayout brightnessLayout;
	private ImageView portraitIcon;
	private ImageView landscapeIcon;
	private Cursor cursor;
	private MediaMetadataRetriever metadataRetriever;
	private SongDatabase songDatabase;
	/**
	 * Index of the last choice in the audio dialog (0 Enabled, 1 Disable). The dialog uses it to
	 * pre-check that row, so Enabled is checked the first time.
	 */
	public  int audioTrack;
	TextView batteryText;
	int videoWidth;
	int videoHeight;

	LinearLayout bottomLayout;
	LinearLayout topLayout;
	ImageButton screenLockButton;
	ImageButton additionalButton;

	TextView titleText;
	ImageButton playPauseButton;
	ImageButton nextButton;
	ImageButton prevButton;
	TextView startTimeText;
	TextView endTimeText;
	ImageButton unlockButton;
	ImageView zoomButton;

	CustomVideoView videoView;
	/**
	 * songIndex is the cursor row now playing and songCount the number of rows; next and previous
	 * wrap between 0 and songCount - 1.
	 */
	int songIndex;
	int songCount;
	SeekBar seekBar;
	TextView timeText;
	private ImageButton screenShotButton;
	AdView adView;
	/**
	 * Records the size chosen by the zoom button: 4 for 1500 px height, 3 for 800, 2 for 500, 1
	 * for 350x350, 0 for fit to screen.
	 */
	int scaleMode = 0;

	/**
	 * Registered for the sticky battery broadcast in onCreate, so it fires at once with the
	 * current state and again on each change. The raw level extra is shown with a percent sign and
	 * no division by scale, e.g. level 87 gives "87%"; a missing extra shows "0%".
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get battery level
			int batteryLevel = intent.getIntExtra("level", 0);
			batteryText.setText(String.valueOf(batteryLevel) + "%");
		}
	};

	private VideoSource videoSource = new VideoSource();
	private int skipForwardMs = 5000;
	private int skipBackMs = 5000;
	/**
	 * Counts zoom clicks from 1 to 5 and returns to 0 after the fit-to-screen step, so the sixth
	 * click starts the cycle again at 1500 px.
	 */
	private int zoomStep = 0;
	/**
	 * Reposts itself every second on the seek bar's handler while the video plays. A stopped video
	 * means either a user pause or the end of the item, and PlayerState.pausedByUser tells them
	 * apart.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (seekBar != null) {
				seekBar.setProgress(videoView.getCurrentPosition());
				startTimeText.setText(formatTime(videoView
						.getCurrentPosition(), true));
			}
			// Copies posted by other handlers are dropped, so one chain runs.
			seekBar.removeCallbacks(progressUpdater);
			// When not playing, the chain simply ends; anything that resumes playback must post
			// the updater again to restart it.
			if(videoView.isPlaying()) {
				seekBar.postDelayed(progressUpdater, 1000);
			}else{
				// A value of 1 means the pause came from the play/pause button or the
				// extra-functions menu, so nothing is done; any other value treats the stop as the
				// end of the video and moves on.
				if(PlayerState.pausedByUser==1)
				{

				}else{
					playNext();
				}
			}

		}
	};

	/**
	 * Splits milliseconds into whole minutes and leftover seconds, dropping the fraction. Example:
	 * 125000 gives minutes 2, remainder 5000, seconds 5, so "02:05" with zeroPad and "2:05"
	 * without. Minutes are not folded into hours, so 3725000 gives "62:05".
	 */
	public static String formatTime(int milliseconds, boolean zeroPad) {
		int minutes = milliseconds / 60000;
		milliseconds = milliseconds - (minutes * 60 * 1000);
		int seconds = milliseconds / 1000;
		String result = "";
		result += zeroPad && minutes < 10 ? "0" + minutes + ":" : minutes + ":";
		result += seconds < 10 ? "0" + seconds : seconds;
		return result;
	}

	/**
	 * Writes the frame as a full-quality JPEG into a saved_images folder at the root of external
	 * storage. The name carries the time down to the second, so a second capture within the same
	 * second deletes and replaces the first file.
	 */
	private void saveScreenshot(Bitmap b) {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File folder = new File(extStorageDirectory + "/saved_images");
		folder.mkdirs();
		SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss");
		String formattedDate = s.format(new Date());
		String imageFileName = "Image_" + formattedDate + ".jpg";
		File f = new File(folder, imageFileName);
		if (f.exists()) {
			f.delete();
		}
		// The file is scanned and the save told only once it is written; a failed write is told
		// as a failed screenshot.
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			scanMediaFile(f);
			Toast.makeText(VideoView.this, "Save Screenshot", Toast.LENGTH_SHORT)
					.show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(VideoView.this, "ScreenShot fail...",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These three size methods keep the display's full pixel width and fix only the height in
	 * pixels: 500, 800 or 1500.
	 */
	public void setVideoSize500(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int disWidth = metrics.widthPixels;
		videoView.setDimensions(disWidth,500);
	}

	public void setVideoSize800(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int disWidth = metrics.widthPixels;
		videoView.setDimensions(disWidth,800);
	}
	public void setVideoSize1500(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int disWidth = metrics.widthPixels;
		videoView.setDimensions(disWidth,1500);
	}

	/**
	 * Either fitMode value gives the display's full width and height in pixels.
	 */
	public void fitVideoToScreen(){
		if(PlayerState.fitMode==1) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int disHeight = metrics.heightPixels;
			int disWidth  = metrics.widthPixels;
			videoView.setDimensions(disWidth,disHeight);
		}else{

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int disHeight = metrics.heightPixels ;
			int disWidth  = metrics.widthPixels;
			videoView.setDimensions(disWidth,disHeight);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why these window
		// calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_view);

		// Starts loading the interstitial early so it can be ready by the first screenshot click.
		initInterstitialAd();

		adView=(AdView)findViewById(R.id.adViewn11);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView.loadAd(adRequest2);

		portraitIcon = (ImageView) findViewById(R.id.screen_orientation);
		landscapeIcon = (ImageView) findViewById(R.id.screen_orientation_land);

		// The landscape icon is the one visible while in landscape; tapping it swaps the icons and
		// forces portrait. The portrait icon goes back through setLandscapeMode.
		landscapeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				landscapeIcon.setVisibility(View.GONE);
				portraitIcon.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});

		portraitIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandscapeMode();
			}
		});


		volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
		brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);

		bottomLayout = (LinearLayout) findViewById(R.id.linearlayoutbottm);
		topLayout = (LinearLayout) findViewById(R.id.linearlayouttop);

		// The database must be open before the query below runs; the query text is whatever
		// PlayerState.videoQuery holds at launch.
		songDatabase = new SongDatabase(this);
		songDatabase.open();
		String songSelectionQuerySort = PlayerState.videoQuery;


		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});


		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topLayout.setVisibility(View.VISIBLE);
			}
		});


		// The "songpostion" extra is the cursor row to start on; songIndex keeps it so next and
		// previous step from this row.
		Bundle bundle = getIntent().getExtras();
		int index = bundle.getInt("songpostion");
		songIndex = index;
		cursor = songDatabase.query(songSelectionQuerySort);
		cursor.moveToPosition(index);
		// This row's path only feeds the screenshot button; the first playback source is
		// PlayerState.videoPath, set on videoSource below.
		String path = cursor.getString(cursor
				.getColumnIndex("path"));
		metadataRetriever = new MediaMetadataRetriever();

		songCount = cursor.getCount();
		videoSource.setPath(PlayerState.videoPath);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		titleText = (TextView) findViewById(R.id.songname);
		zoomButton = (ImageView) findViewById(R.id.zoominout);

		screenShotButton = (ImageButton) findViewById(R.id.btn_screen_shot);
		titleText.setText(songName);

		unlockButton = (ImageButton) findViewById(R.id.unsreecnlock);
		videoView = (CustomVideoView) findViewById(R.id.video_view);
		// The view is sized to the display before any video loads, and each later item's prepared
		// listener sizes it again.
		fitVideoToScreen();

		playPauseButton = (ImageButton) findViewById(R.id.puaseplay);
		setupSwipe(Orientation.HORIZONTAL, videoView);

		// A touch on the volume or brightness strip switches the base class swipe to that vertical
		// mode; returning false leaves the touch unconsumed.
		volumeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				setVolumeSwipe(Orientation.VERTICAL);
				return false;
			}
		});

		brightnessLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setBrightnessSwipe(Orientation.VERTICAL);
				return false;
			}
		});

		/*
		 * ====== screen shot bind action ======
		 */
		bindScreenshotButton(path);
		initSwipe(VideoView.this);

		// Pausing sets pausedByUser first, so the updater posted right after runs once, sees a
		// user pause and stops instead of skipping ahead. Resuming clears the flag and posts the
		// updater to restart the chain. The banner ad shows only while paused.
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					if (videoView == null)
						return;
					PlayerState.pausedByUser = 1;
					adView.setVisibility(View.VISIBLE);
					videoView.pause();
					seekBar.postDelayed(progressUpdater, 1000);
					playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playicon));

				} else {

					if (videoView == null)
						return;
					PlayerState.pausedByUser = 0;
					adView.setVisibility(View.GONE);
					videoView.start();
					seekBar.postDelayed(progressUpdater, 1000);
					playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pauseicon));
				}
			}
		});

		nextButton = (ImageButton) findViewById(R.id.btnnext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();
			}
		});

		prevButton = (ImageButton) findViewById(R.id.btnprevise);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending updates are dropped first; otherwise one could run while the new item is
				// still preparing, see it not playing and call playNext.
				seekBar.removeCallbacks(progressUpdater);
				setLandscapeMode();

				// From row 0 the previous item wraps to the last row; e.g. with 5 rows, row 0 goes
				// to row 4.
				if (songIndex > 0) {
					cursor.moveToPosition(songIndex - 1);
					String path = cursor.getString(cursor.getColumnIndex("path"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					videoSource.setPath(path);
					bindScreenshotButton(path);
					titleText.setText(name);
					// Each item change replaces the prepared listener, so only this item's
					// preparation starts playback, refits the view, sets the seek bar maximum and
					// end time to the new duration, and restarts the updater.
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							if (videoView.isPlaying()) {
								videoView.pause();
							} else {
								videoView.start();
							}
							fitVideoToScreen();
							seekBar.setMax(videoView.getDuration());
							endTimeText.setText(formatTime(videoView.getDuration(),true));
							seekBar.postDelayed(progressUpdater, 1000);
						}
					});
					videoView.setVideoPath(videoSource.getPath());
					// songIndex changes right after the load is requested; preparation, and so
					// playback, follows later through the listener.
					songIndex = songIndex - 1;
				} else {

					cursor.moveToPosition(songCount - 1);
					String path = cursor.getString(cursor.getColumnIndex("path"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					videoSource.setPath(path);
					bindScreenshotButton(path);
					titleText.setText(name);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (videoView.isPlaying()) {
								videoView.pause();
							} else {
								videoView.start();
							}
							fitVideoToScreen();
							seekBar.setMax(videoView.getDuration());
							endTimeText.setText(formatTime(videoView.getDuration(), true));
							seekBar.postDelayed(progressUpdater, 1000);
						}
					});
					videoView.setVideoPath(videoSource.getPath());
					songIndex = songCount - 1;
				}

			}
		});


		batteryText = (TextView) findViewById(R.id.bettrycharger);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		zoomButton = (ImageView) findViewById(R.id.zoominout);
		// One click moves one step; the separate if blocks cannot both match, because zoomStep
		// changes within a click only at the end of step 5.
		zoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomStep = zoomStep + 1;
				if (zoomStep == 1) {
					zoomButton
							.setImageResource(R.drawable.full_screen);
					setVideoSize1500();
					scaleMode =4;
					System.out.println("Check Count1 == "+zoomStep);
				}
				if (zoomStep == 2) {
					zoomButton
							.setImageResource(R.drawable.seventy_five_screen);
					setVideoSize800();
					scaleMode =3;
					System.out.println("Check Count2 == "+zoomStep);
				}

				if (zoomStep == 3) {
					zoomButton.setImageResource(R.drawable.fifty_screen);
					setVideoSize500();
					scaleMode =2;
					System.out.println("Check Count3 == "+zoomStep);
				}

				if (zoomStep == 4) {
					zoomButton.setImageResource(R.drawable.twenty_five);
					videoView.setDimensions(350,350);
					scaleMode =1;
					System.out.println("Check Count4 == "+zoomStep);
				}


				if (zoomStep == 5) {
					zoomButton.setImageResource(R.drawable.fit_screen);
					// Copies the user's fit setting into fitMode just before fitting.
					if(PlayerState.fitModeSetting==1) {
						PlayerState.fitMode=1;

					}else{
						PlayerState.fitMode=0;
					}
					fitVideoToScreen();
					scaleMode =0;
					System.out.println("Check count5 == "+zoomStep);
					zoomStep = 0;
				}
			}
		});

		additionalButton = (ImageButton) findViewById(R.id.additionfuncanality);
		additionalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opening the menu counts as a user pause, so the posted updater stops its chain
				// instead of treating the stop as the end of the video.
				PlayerState.pausedByUser=1;
				videoView.pause();
				seekBar.postDelayed(progressUpdater, 1000);
				playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playicon));

				final Dialog dialog= new Dialog(VideoView.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.tab_dialog);
				final ImageButton btnaudio = (ImageButton)dialog.findViewById(R.id.btnaudio);
				btnaudio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();

						// The choice mutes or unmutes the device's music stream as a whole, not
						// one track of this video.
						final CharSequence[] items = {"Enabled", "Disable"};

						AlertDialog.Builder builder = new AlertDialog.Builder(VideoView.this);
						builder.setTitle("audio track");
						builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int item) {

								AudioManager audioManager;

								if(items[item].equals("Enabled")){
									audioTrack = item;
									audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
									audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
									dialogInterface.dismiss();
								}else if(items[item].equals("Disable")){
									audioTrack = item;
									audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
									audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
									dialogInterface.dismiss();

								}
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
						ListView lw = alert.getListView();
						// The list is read from the shown dialog to mark the last choice; the
						// builder was given -1 so no other row starts checked.
						lw.setItemChecked(audioTrack, true);

					}
				});
				final ImageButton btnpro = (ImageButton)dialog.findViewById(R.id.btnpro);
				btnpro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						// The details come from the file at the current cursor row. Size is bytes
						// divided by 1024 twice, rounded to two decimals: 1,572,864 bytes gives
						// 1.5 MB. The date is the file's last-modified time.
						cursor.moveToPosition(songIndex);
						String filePath = cursor.getString(cursor
								.getColumnIndex("path"));

						File file = new File(filePath);
						String fileName = file.getName();
						String dir = file.getParent();
						double sizeInMb = (file.length() / 1024.0);
						sizeInMb=(sizeInMb/ 1024.0);

						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

						AlertDialog.Builder build = new AlertDialog.Builder(VideoView.this);
						build.setTitle("Properties List");
						LinearLayout vLayout = new LinearLayout(VideoView.this);
						vLayout.setOrientation(LinearLayout.VERTICAL);
						TextView mText1 = new TextView(getApplicationContext());
						mText1.setText("File");
						mText1.setTextSize(20);
						mText1.setTextColor(Color.parseColor("#0813FA"));
						vLayout.addView(mText1);
						TextView mText2 = new TextView(getApplicationContext());
						mText2.setText(
								"\t\tFile\t\t\t\t\t" + fileName + "\n"
										+ "\t\tLocation\t\t\t" + dir + "\n"
										+ "\t\tSize\t\t\t\t\t" + Math.round(sizeInMb*100)/100.0 + " MB"+ "\n"
										+"\t\tDate\t\t\t\t\t" +sdf.format(file.lastModified()));
						mText2.setTextSize(15);
						mText2.setTextColor(Color.parseColor("#0813FA"));
						vLayout.addView(mText2);

						build.setView(vLayout).setCancelable(false)
								.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.cancel();
									}
								});

						AlertDialog alert1 = build.create();

						alert1.show();
					}
				});
				dialog.show();
			}
		});

		screenLockButton = (ImageButton) findViewById(R.id.screenlock);
		screenLockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// load the animation
				Animation animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
				// start the animation
				bottomLayout.startAnimation(animationFadeOut);
				// Locking toggles each bar's visibility rather than hiding it, so bars that were
				// already hidden become visible.
				if (bottomLayout.getVisibility()==View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				// load the animation
				Animation animationFadeOutTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);

				topLayout.startAnimation(animationFadeOutTop);
				if (topLayout.getVisibility()==View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				} else {
					topLayout.setVisibility(View.VISIBLE);
				}


				unlockButton.setVisibility(View.VISIBLE);
				// A lockState of 55 makes the video touch listener ignore taps until the unlock
				// button clears it.
				PlayerState.lockState = 55;
			}
		});


		unlockButton = (ImageButton) findViewById(R.id.unsreecnlock);
		unlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlock toggles both bars again, clears the lock and marks the controls as shown
				// with controlsState 1.
				unlockButton.setVisibility(View.GONE);
			// load the animation
			Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			// start the animation
			bottomLayout.startAnimation(animationFadeIn);
			if (bottomLayout.getVisibility()==View.VISIBLE) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}


			Animation animationFadeInTop= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);

			topLayout.startAnimation(animationFadeInTop);

			if (topLayout.getVisibility()==View.VISIBLE) {
				topLayout.setVisibility(View.GONE);
			} else {
				topLayout.setVisibility(View.VISIBLE);
			}


			PlayerState.lockState = 0;
			PlayerState.controlsState = 1;
		}
	});




		timeText = (TextView) findViewById(R.id.time);
		startTimeText = (TextView) findViewById(R.id.start);
		endTimeText = (TextView) findViewById(R.id.end);
		// Handles only the first item; playNext and the previous button replace this listener. It
		// records the video size, marks the controls shown, puts the 12-hour clock time in the top
		// bar and starts playback.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			// Called when the MediaPlayer is ready to play video
			@Override
			public void onPrepared(MediaPlayer mp) {

				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
					PlayerState.controlsState = 1;
					long timeInMilliseconds = System.currentTimeMillis();
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(timeInMilliseconds);
					SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
					String time = mDateFormat.format(mCalendar.getTime());
					timeText.setText(time);
					videoView.start();
				}
				seekBar.setMax(videoView.getDuration());
				endTimeText.setText(formatTime(videoView.getDuration(),true));
				seekBar.postDelayed(progressUpdater, 1000);
			}
		});

		// The path is set only after the prepared listener, so the first preparation reaches it.
		videoView.setVideoPath(videoSource.getPath());

		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				// While locked the touch is passed on untouched, so the bars stay as they are.
				if(PlayerState.lockState==55){
					return false;
				}else{
					// controlsState 0 means the bars are hidden: toggle them in with slide-up
					// animations and set 1; otherwise toggle them out and set 0. Visibility is
					// toggled, not set, so the flag and the bars must stay in step.
					if (PlayerState.controlsState == 0) {
						// load the animation
						Animation animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
						// start the animation
						bottomLayout.startAnimation(animationFadeOut);
						if (bottomLayout.getVisibility()==View.VISIBLE) {
							bottomLayout.setVisibility(View.GONE);
						} else {
							bottomLayout.setVisibility(View.VISIBLE);
						}
						// load the animation
						Animation animationFadeOutTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);

						topLayout.startAnimation(animationFadeOutTop);
						if (topLayout.getVisibility()==View.VISIBLE) {
							topLayout.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
						}

						long timeInMilliseconds = System.currentTimeMillis();
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTimeInMillis(timeInMilliseconds);
						SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
						String time = mDateFormat.format(mCalendar.getTime());
						timeText.setText(time);
						PlayerState.controlsState = 1;

					} else {

						// load the animation
						Animation animationFadeOutbottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

						bottomLayout.startAnimation(animationFadeOutbottom);
						if (bottomLayout.getVisibility()==View.VISIBLE) {
							bottomLayout.setVisibility(View.GONE);
						} else {
							bottomLayout.setVisibility(View.VISIBLE);
						}



						// load the animation
						Animation animationFadeOutTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
						topLayout.startAnimation(animationFadeOutTop);
						if (topLayout.getVisibility()==View.VISIBLE) {
							topLayout.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
						}


						long timeInMilliseconds = System.currentTimeMillis();
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTimeInMillis(timeInMilliseconds);
						SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
						String time = mDateFormat.format(mCalendar.getTime());
						timeText.setText(time);
						PlayerState.controlsState = 0;
					}
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The updater's own setProgress calls also arrive here with fromUser false, so
				// only drags seek and the two never loop.
				if (fromUser)
					videoView.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// What onCreate registered, opened or posted goes with the screen.
		unregisterReceiver(batteryReceiver);
		seekBar.removeCallbacks(progressUpdater);
		cursor.close();
		songDatabase.close();
		try {
			// A failure to release is logged so that super.onDestroy still runs.
			metadataRetriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Hands the saved JPEG to the media scanner so galleries can list it; nothing is done when the
	 * scan ends.
	 */
	private void scanMediaFile(File photo) {
		MediaScannerConnection.scanFile(this, new String[]{photo.toString()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	InterstitialAd interstitialAd;
	AdRequest adRequest;

	/**
	 * Static, so it can be called before the activity exists; onCreate reads it once for the first
	 * title.
	 */
	public static void setSongName(String songNameF) {
		songName = songNameF;
	}

	/**
	 * A new ad is requested after each close or failed load, so a later screenshot click may find
	 * one ready.
	 */
	public void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				interstitialAd.loadAd(adRequest);
			}

			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				interstitialAd.loadAd(adRequest);
			}


		});
	}
	/**
	 * Called again for every item so the click captures the file now playing; each call replaces
	 * the earlier listener.
	 */
	private void bindScreenshotButton(final String path) {
		screenShotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitialAd();
				metadataRetriever.setDataSource(path);
				int position = videoView.getCurrentPosition();
				// convert milliseconds to microseconds
				Bitmap bitmap = metadataRetriever.getFrameAtTime(position * 1000L);
				if (bitmap == null) {
					Toast.makeText(VideoView.this, "ScreenShot fail...",
							Toast.LENGTH_LONG).show();
				} else {
					saveScreenshot(bitmap);
				}
			}
		});		
	}
	
	private void showInterstitialAd() {
		if ((interstitialAd != null)
				&& interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			// An ad that is not ready is only requested again, and nothing is shown this time.
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Used by the next button and by the updater when a video ends. From the last row it wraps to
	 * row 0; e.g. with 5 rows, row 4 goes to row 0.
	 */
	private void playNext() {

		// The old item's updater would take the new item's preparation for its end.
		seekBar.removeCallbacks(progressUpdater);
		// Every item change forces landscape and shows the icon for returning to portrait.
		setLandscapeMode();

		if (songIndex < songCount - 1) {
			cursor.moveToPosition(songIndex + 1);

			String path = cursor.getString(cursor.getColumnIndex("path"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			videoSource.setPath(path);
			bindScreenshotButton(path);
			titleText.setText(name);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (videoView.isPlaying()) {
						videoView.pause();
					} else {
						videoView.start();
					}
					fitVideoToScreen();
					seekBar.setMax(videoView.getDuration());
					endTimeText.setText(formatTime(videoView.getDuration(),true));
					seekBar.postDelayed(progressUpdater, 1000);
				}
			});
			videoView.setVideoPath(videoSource.getPath());
			songIndex = songIndex + 1;
		} else {

			cursor.moveToPosition(0);
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			videoSource.setPath(path);
			bindScreenshotButton(path);
			titleText.setText(name);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (videoView.isPlaying()) {
						videoView.pause();
					} else {
						videoView.start();
					}

					fitVideoToScreen();
					seekBar.setMax(videoView.getDuration());
					endTimeText.setText(formatTime(videoView.getDuration(),true));
					seekBar.postDelayed(progressUpdater, 1000);
				}
			});
			videoView.setVideoPath(videoSource.getPath());
			songIndex = 0;
		}
	}

	/**
	 * Shows the landscape icon, which switches back to portrait, hides the portrait icon and
	 * requests landscape orientation.
	 */
	private void setLandscapeMode() {
		landscapeIcon.setVisibility(View.VISIBLE);
		portraitIcon.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}
}
