// Stand-in for the voice package's Utils.
package voice;

import android.os.Environment;

public class Utils {

	/** The root of external storage. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
