/*
 * Turns drags that reach the activity into changes measured from the state saved at ACTION_DOWN,
 * so each ACTION_MOVE recomputes from that start instead of adding to the previous step. initSwipe
 * and setupSwipe must run before the first touch: onTouchEvent uses the audio manager and casts
 * the seek view to MediaPlayerControl on every event. The strips' listeners pick volume or
 * brightness through setVolumeSwipe or setBrightnessSwipe. ACTION_UP or ACTION_CANCEL clears both,
 * so the next drag seeks unless a strip is chosen again.
 */
package ralmenix.videoplayerplay.base;

import android.app.Activity;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

/**
 * Swipes for the player: a vertical drag that began on the volume strip sets the music volume,
 * one that began on the brightness strip the window brightness, and any other drag seeks the
 * video given to setupSwipe.
 */
public class VideoBaseActivity extends Activity {

	public enum Orientation { HORIZONTAL, VERTICAL }

	private AudioManager audioManager;
	private View seekView;
	private Orientation seekOrientation;
	// Set by the strips' touch listeners when a drag starts on them, cleared when it ends.
	private Orientation volumeOrientation;
	private Orientation brightnessOrientation;
	private float downX;
	private float downY;
	private int downVolume;
	private float downBrightness;
	private int downPosition;

	public void setupSwipe(Orientation orientation, View view) {
		seekOrientation = orientation;
		seekView = view;
	}

	public void initSwipe(Activity activity) {
		audioManager = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
	}

	public void setVolumeSwipe(Orientation orientation) {
		volumeOrientation = orientation;
	}

	public void setBrightnessSwipe(Orientation orientation) {
		brightnessOrientation = orientation;
	}

	/**
	 * Gets the drags that no view consumed; the strips and the video let them through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MediaController.MediaPlayerControl video = (MediaController.MediaPlayerControl) seekView;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		View screen = getWindow().getDecorView();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Until the window sets its own, it follows the system's brightness (0 to 255).
				downBrightness = params.screenBrightness >= 0 ? params.screenBrightness
						: Settings.System.getInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
				downPosition = video.getCurrentPosition();
				break;
			case MotionEvent.ACTION_MOVE:
				if (volumeOrientation != null) {
					// Example: with a 15-step maximum, a drag up a fifth of the screen adds
					// Math.round(0.2 × 15) = 3 steps, so 5 becomes 8. When both strips are set,
					// volume is the one that changes.
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// The audio service keeps the volume within its range.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							downVolume + Math.round(dragShare(volumeOrientation, event, screen) * maxVolume), 0);
				} else if (brightnessOrientation != null) {
					// Example: a system brightness of 102 gives a start of 102 / 255 = 0.4, and a
					// fifth up gives 0.6; the clamp keeps the window value from 0 to 1.
					float brightness = downBrightness + dragShare(brightnessOrientation, event, screen);
					params.screenBrightness = Math.max(0f, Math.min(1f, brightness));
					getWindow().setAttributes(params);
				} else {
					// Measured against the seek view, not the screen: 64 px right on a 320 px view
					// is 0.2, and 0.2 of 125000 ms moves 25000 ms. The seek target is kept from 0
					// to the duration.
					int position = downPosition + Math.round(dragShare(seekOrientation, event, seekView) * video.getDuration());
					video.seekTo(Math.max(0, Math.min(video.getDuration(), position)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				volumeOrientation = null;
				brightnessOrientation = null;
				break;
		}
		return true;
	}

	/**
	 * The drag since ACTION_DOWN along the orientation as a share of the view's size that way;
	 * up and right count positive.
	 */
	private float dragShare(Orientation orientation, MotionEvent event, View view) {
		if (orientation == Orientation.VERTICAL) {
			// Screen y grows downward, so start minus current makes an upward drag positive.
			return (downY - event.getY()) / view.getHeight();
		}
		return (event.getX() - downX) / view.getWidth();
	}
}
