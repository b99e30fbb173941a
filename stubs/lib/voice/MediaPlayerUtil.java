// Stand-in for the voice package's MediaPlayerUtil: plays a voice file or URL with MediaPlayer and
// reports start and end to the PlayVoiceListener on the main thread.
package voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

public class MediaPlayerUtil {

	private final Context mContext;
	private final Handler mHandler = new Handler();
	private MediaPlayer mPlayer;
	private PlayVoiceListener mPlayVoiceListener;

	public MediaPlayerUtil(Context context) {
		mContext = context;
	}

	public void setmPlayVoiceListener(PlayVoiceListener listener) {
		mPlayVoiceListener = listener;
	}

	/** Plays the file path or URL, stopping what was playing. Playback starts once prepared. */
	public void SetRecordPath(String path) {
		stop();
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayer != mp) {
					return;
				}
				mp.start();
				if (mPlayVoiceListener != null) {
					mPlayVoiceListener.startRecord();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayer == mp) {
					stop();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mPlayer == mp) {
					stop();
				}
				return true;
			}
		});
		try {
			player.setDataSource(mContext, Uri.parse(path));
			player.prepareAsync();
		} catch (final Exception e) {
			// reported after the caller has set its listener
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPlayer == player) {
						stop();
					}
				}
			});
		}
	}

	private void stop() {
		if (mPlayer == null) {
			return;
		}
		MediaPlayer player = mPlayer;
		mPlayer = null;
		try {
			player.stop();
		} catch (IllegalStateException e) {
			// not started yet
		}
		player.release();
		if (mPlayVoiceListener != null) {
			mPlayVoiceListener.stopRecord();
		}
	}
}
