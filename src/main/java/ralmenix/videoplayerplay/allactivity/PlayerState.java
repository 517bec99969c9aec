/*
 * The static fields outlive any one activity, so VideoViewTest resets three of them before each
 * test.
 */
package ralmenix.videoplayerplay.allactivity;

/**
 * Player state shared between the start and VideoView.
 */
public class PlayerState {

	/**
	 * The SQL whose rows VideoView walks with next and previous.
	 */
	public static String videoQuery;
	/**
	 * The path VideoView plays first.
	 */
	public static String videoPath;
	public static int pausedByUser;
	public static int fitMode;
	public static int fitModeSetting;
	public static int lockState;
	public static int controlsState;
}
