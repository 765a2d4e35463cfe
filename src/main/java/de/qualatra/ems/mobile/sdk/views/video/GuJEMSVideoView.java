/*
 * Wraps the platform video view so that starting, resuming, pausing, seeking, completion and
 * errors are reported to registered playback listeners. A three-valued state, updated on each
 * transition, lets start tell a first play from a resume. Completion and error callbacks are
 * installed once during construction, so the public setters for them are closed off.
 */
package de.qualatra.ems.mobile.sdk.views.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import de.qualatra.ems.mobile.sdk.controllers.h.PlaybackController;

import java.util.ArrayList;
import java.util.List;

public class GuJEMSVideoView extends VideoView implements PlaybackController {

	/**
	 * Listeners are notified in insertion order, and a listener added twice is notified twice.
	 */
	private final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>(
			1);

	private MediaController mediaController;

	private enum PlaybackState {
		STOPPED, PAUSED, PLAYING
	}

	/**
	 * Stays null in edit mode; otherwise starts as STOPPED and is read by start to choose between
	 * onPlay and onResume.
	 */
	private PlaybackState state;

	public GuJEMSVideoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		if (isInEditMode()) {
			setLayoutParams(new ViewGroup.LayoutParams(320, 240));
		} else {
			state = PlaybackState.STOPPED;
			mediaController = new MediaController(getContext());
			mediaController.setAnchorView(this);
			attachMediaController();

			// Registered through super because this class's own setter throws.
			super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					// reset the player so the video can be started again
					detachMediaController();
					player.reset();
					// After the reset, the display is set back to this view's holder so a later
					// start can draw to it.
					player.setDisplay(getHolder());
					attachMediaController();

					state = PlaybackState.STOPPED;

					for (PlaybackListener listener : listeners) {
						listener.onCompletion();
					}
				}
			});

			super.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					state = PlaybackState.STOPPED;

					for (PlaybackListener listener : listeners) {
						listener.onError();
					}

					// Returning true marks the error as handled, so the player does not also fire
					// the completion callback.
					return true;
				}
			});
		}
	}

	@Override
	public void addListener(PlaybackListener listener) {
		listeners.add(listener);
	}

	@Override
	public void attachMediaController() {
		setMediaController(mediaController);
	}

	@Override
	public void detachMediaController() {
		setMediaController(null);
	}

	@Override
	public void play() {
		start();
	}

	@Override
	public void pause() {
		super.pause();
		state = PlaybackState.PAUSED;

		for (PlaybackListener listener : listeners) {
			listener.onPause();
		}
	}

	@Override
	public void seekTo(int pos) {
		// Listeners receive the target position before the seek is issued.
		for (PlaybackListener listener : listeners) {
			listener.onSeek(pos);
		}

		super.seekTo(pos);
	}

	// completion and error handling are managed internally; use addListener
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void start() {
		super.start();

		// A pause followed by start gives onResume, a new or completed video gives onPlay, and
		// start while already PLAYING notifies no one.
		switch (state) {
		case PAUSED:
			for (PlaybackListener listener : listeners) {
				listener.onResume();
			}
			break;
		case STOPPED:
			for (PlaybackListener listener : listeners) {
				listener.onPlay();
			}
			break;
		}

		state = PlaybackState.PLAYING;
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		// Only the state changes and no listener is notified, so the next start reports onPlay.
		state = PlaybackState.STOPPED;
	}
}
