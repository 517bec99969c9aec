/*
 * Holds one path, which is null until setPath is called.
 */
package ralmenix.videoplayerplay.allactivity;

/**
 * The path of the item to play.
 */
public class VideoSource {

	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
