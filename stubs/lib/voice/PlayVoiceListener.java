// Stand-in for the voice package's PlayVoiceListener: playback started / ended, called on the main thread.
package voice;

public interface PlayVoiceListener {

	void startRecord();

	void stopRecord();
}
