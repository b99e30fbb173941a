// Stand-in for the voice package's RecordUtil: records the microphone into a file with MediaRecorder.
package voice;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecordUtil {

	private final String mPath;
	private MediaRecorder mRecorder;

	public RecordUtil(String path) {
		mPath = path;
	}

	/** Starts recording into the path (its folder is made if missing). */
	public void start() throws IOException {
		File dir = new File(mPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mPath);
		mRecorder.prepare();
		mRecorder.start();
	}

	/** Stops and frees the recorder. A stop right after start has no audio: the empty file is deleted. */
	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			new File(mPath).delete();
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudest level since the last call (0..32767), as MediaRecorder.getMaxAmplitude. */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude();
	}
}
