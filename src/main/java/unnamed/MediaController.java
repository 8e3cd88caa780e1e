/*
 * Provides an overlay of playback controls that reads and drives a MediaPlayerControl.
 * setAnchorView inflates the controller layout and binds its buttons, seek bar and labels; show
 * and attachAndShow then add this view to the bottom of the anchor. A Handler drives two loops:
 * PROGRESS messages call updateProgress, which maps position to a 0–1000 seek bar value, formats
 * the time labels and checks the minute marks; DISMISS messages call hide. Call setAnchorView
 * before show, since nothing attaches without an anchor, and setMediaPlayer before expecting
 * updates, since the handler ignores every message while the player is null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrivik.zoom.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A view containing the play/pause, fullscreen and volume buttons, a progress
 * slider and the position/duration labels for a video player. It keeps the
 * controls in sync with the player state, attaches itself to the anchor view
 * set with setAnchorView() and hides itself again after a timeout.
 * <p>
 * While the position advances past fixed minute marks, the ThresholdListener
 * is notified once per mark.
 */
public class MediaController extends FrameLayout {

	private View controllerView;
	private MediaPlayerControl mediaPlayer;

	private ViewGroup anchorView;
	/**
	 * True while this view is added to anchorView; show and attachAndShow add it only when this is
	 * false, so the view is never added twice.
	 */
	private boolean attached;

	private TextView durationView;
	private TextView positionView;
	StringBuilder formatBuilder;
	Formatter formatter;
	private SeekBar seekBar;
	/**
	 * Set only during a touch drag on the seek bar; while true, updateProgress returns early and
	 * the progress loop stops rescheduling, so the thumb does not jump under the finger.
	 */
	private boolean userSeeking;

	private ImageButton playButton;
	private ImageButton fullscreenButton;
	private ImageButton volumeButton;


	/**
	 * Used by the controls to schedule hiding and progress updates.
	 */
	private Handler handler = new MessageHandler(this);

	/**
	 * PROGRESS_INTERVAL and FADE_TIME are milliseconds: one label refresh per second, and the
	 * controls hide 4 seconds after the last show.
	 */
	private static final int DISMISS_MESSAGE = 1;
	private static final int PROGRESS_MESSAGE = 2;
	private static final int PROGRESS_INTERVAL = 1000;
	private static final int FADE_TIME = 4000;

	/**
	 * Controls exposed by the video player.
	 */
	public interface MediaPlayerControl {
		void seekTo(int mills);

		int getCurrentPosition();

		int getDuration();

		void play();

		void pause();

		boolean isPlaying();

		boolean isPlayEnabled();

		void mute();

		boolean isMuted();

		void unmute();

		boolean isFullscreen();

		void toggleFullscreen();
	}

	/**
	 * One flag per minute mark; once set, that mark never notifies again until resetThresholds
	 * clears it.
	 */
	private Boolean reachedMark1 = false;
	private Boolean reachedMark2 = false;
	private Boolean reachedMark3 = false;
	private Boolean reachedMark4 = false;
	private Boolean reachedMark5 = false;

	/**
	 * Thresholds in whole minutes. They are checked in ascending order, and each update fires at
	 * most one of them.
	 */
	private int mark1Minutes = 2;
	private int mark2Minutes = 10;
	private int mark3Minutes = 30;
	private int mark4Minutes = 40;
	private int mark5Minutes = 55;
	private ThresholdListener callback;

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Controllers inflated from XML have no controller view here, so onFinishInflate binds
		// nothing until setAnchorView creates one.
		controllerView = null;
	}

	/**
	 * Clears every mark flag so each of the five marks can notify once more.
	 */
	public void resetThresholds() {
		reachedMark1 = false;
		reachedMark2 = false;
		reachedMark3 = false;
		reachedMark4 = false;
		reachedMark5 = false;
	}

	public MediaController(Context context, boolean useFastForward) {
		super(context);
	}

	/**
	 * Uses the plain constructor, so no controller view exists yet; the callback is stored for
	 * notifyThresholdReached.
	 */
	public MediaController(Context context, ThresholdListener callback) {
		this(context, false);
		this.callback = callback;
	}

	public interface ThresholdListener {
		void onThresholdReached();
	}

	/**
	 * Controllers built without a listener (the XML and boolean constructors) notify no one.
	 */
	private void notifyThresholdReached() {
		if (callback != null) {
			callback.onThresholdReached();
		}
	}

	public void hideFullscreenButton() {
		if (fullscreenButton != null) {
			fullscreenButton.setVisibility(GONE);
		}
	}

	public void showDuration() {
		if (durationView != null) {
			durationView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// bindViews is skipped while controllerView is null, which is its state after either
		// constructor.
		if (controllerView != null) {
			bindViews(controllerView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true, so every touch on the controls is consumed and restarts the hide timeout.
		show(FADE_TIME);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(FADE_TIME);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With no player attached, the method falls through to return true and swallows every key.
		if (mediaPlayer != null) {
			int keyCode = event.getKeyCode();
			// Only the first down event of a press acts, so holding a key or releasing it does not
			// toggle playback repeatedly; those other events are still consumed.
			final boolean uniqueDown = event.getRepeatCount() == 0
					&& event.getAction() == KeyEvent.ACTION_DOWN;
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_SPACE) {
				if (uniqueDown) {
					doPlayPause();
					show(FADE_TIME);
					if (playButton != null) {
						playButton.requestFocus();
					}
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (uniqueDown && !mediaPlayer.isPlaying()) {
					mediaPlayer.play();
					updatePlayIcon();
					show(FADE_TIME);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (uniqueDown && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					updatePlayIcon();
					show(FADE_TIME);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				// don't show the controls for volume adjustment
				return super.dispatchKeyEvent(event);
			} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
				if (uniqueDown) {
					hide();
				}
				return true;
			}

			show(FADE_TIME);
			return super.dispatchKeyEvent(event);
		}
		// Reached only when mediaPlayer is null.
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {

		if (playButton != null) {
			playButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}

		// updatePlayEnabled can only disable the play button, so it takes effect after the button
		// has been enabled by the line above.
		updatePlayEnabled();
		super.setEnabled(enabled);
	}

	public void releaseListeners() {
		if (playButton != null && fullscreenButton != null && volumeButton != null && seekBar != null) {
			playButton.setOnClickListener(null);
			fullscreenButton.setOnClickListener(null);
			volumeButton.setOnClickListener(null);
			seekBar.setOnSeekBarChangeListener(null);
		}

		// Clearing these fields leaves the widgets unchanged; a later bindViews would attach null
		// listeners.
		seekListener = null;
		playClickListener = null;
		fullscreenClickListener = null;
		volumeClickListener = null;
	}

	public void releaseSeekListener() {
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
		}
		seekBar = null;
	}

	/**
	 * After this, show and attachAndShow dereference a null handler, so they must not be called
	 * again.
	 */
	public void releaseAll() {
		handler = null;
		mediaPlayer = null;
		anchorView = null;
		controllerView = null;
		formatBuilder = null;
		formatter = null;
	}

	/**
	 * Each press flips the player's mute state and swaps the icon so it matches the new state.
	 */
	public void toggleVolume() {
		if (controllerView != null && volumeButton != null && mediaPlayer != null) {
			if (mediaPlayer.isMuted()) {
				mediaPlayer.unmute();
				volumeButton.setImageResource(R.drawable.volume_on);
			} else {
				mediaPlayer.mute();
				volumeButton.setImageResource(R.drawable.volume_off);
			}
		}
	}

	public void updatePlayIcon() {
		if (controllerView != null && playButton != null && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playButton.setImageResource(R.drawable.pause_icn_consumption);
			} else {
				playButton.setImageResource(R.drawable.play_icn_consumption);
			}
		}
	}

	public void updateFullscreenIcon() {
		if (controllerView != null && fullscreenButton != null && mediaPlayer != null) {
			if (mediaPlayer.isFullscreen()) {
				fullscreenButton.setImageResource(R.drawable.minimize);
			} else {
				fullscreenButton.setImageResource(R.drawable.expand);
			}
		}
	}

	/**
	 * Refreshes both icons at once, because bindViews may have run before any player was set.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
		updatePlayIcon();
		updateFullscreenIcon();
	}

	/**
	 * Set the view that acts as the anchor for the control view.
	 * This can for example be a VideoView, or your Activity's main view.
	 *
	 * @param view The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(ViewGroup view) {
		anchorView = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);

		// Any earlier controller layout is dropped, so each call inflates and binds a new set of
		// widgets.
		removeAllViews();
		View v = createControllerView();
		addView(v, frameParams);
	}

	public void showDefault() {
		show(FADE_TIME);
	}

	public void attachAndShow() {
		LogUtils.logDebug("TEST", "2");
		// Same attach steps as show, but nothing schedules a hide or a progress refresh, and any
		// queued hide is cancelled, so the controls stay until hide or show runs.
		if (!attached && anchorView != null) {
			Log.d("TEST", "3");
			updateProgress();
			if (playButton != null) {
				playButton.requestFocus();
			}
			updatePlayEnabled();

			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM
			);
			anchorView.addView(this, tlp);
			attached = true;
		}

		updatePlayIcon();
		updateFullscreenIcon();

		// stay visible: cancel any pending hide
		handler.removeMessages(DISMISS_MESSAGE);
	}

	/**
	 * Display the controller.
	 *
	 * @param timeout The timeout for when to hide the controller.
	 */
	public void show(int timeout) {
		// Attaching refreshes labels and the seek bar once before the view appears.
		if (!attached && anchorView != null) {
			updateProgress();
			if (playButton != null) {
				playButton.requestFocus();
			}
			updatePlayEnabled();

			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM
			);
			anchorView.addView(this, tlp);
			attached = true;
		}

		updatePlayIcon();
		updateFullscreenIcon();

		// cause the progress bar to be updated even if mediaPlayer is paused
		// and the user has not touched the screen
		handler.sendEmptyMessage(PROGRESS_MESSAGE);

		// A timeout of 0 schedules no hide and leaves any hide already queued; otherwise the old
		// hide is replaced, so only the latest show's timeout applies.
		Message msg = handler.obtainMessage(DISMISS_MESSAGE);
		if (timeout != 0) {
			handler.removeMessages(DISMISS_MESSAGE);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return attached;
	}

	public void hide() {
		if (anchorView != null) {
			// removeMessages follows removeView inside the try, so it is skipped when removal
			// throws; attached is cleared in both cases.
			try {
				anchorView.removeView(this);
				handler.removeMessages(PROGRESS_MESSAGE);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			attached = false;
		}
	}

	/**
	 * Create the view that holds the widgets that control playback.
	 * Derived classes can override this to create their own.
	 *
	 * @return The controller view.
	 */
	protected View createControllerView() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; setAnchorView adds it to this layout with its own
		// LayoutParams.
		controllerView = inflate.inflate(R.layout.zoom_video_controller, null);
		bindViews(controllerView);
		return controllerView;
	}

	private void bindViews(View v) {
		playButton = (ImageButton) v.findViewById(R.id.image_play);
		if (playButton != null) {
			playButton.requestFocus();
			playButton.setOnClickListener(playClickListener);
		}

		fullscreenButton = (ImageButton) v.findViewById(R.id.image_fullscreen);
		if (fullscreenButton != null) {
			fullscreenButton.requestFocus();
			fullscreenButton.setOnClickListener(fullscreenClickListener);
		}

		seekBar = (SeekBar) v.findViewById(R.id.seekbar_progress);
		seekBar.setProgress(0);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				seekBar.setOnSeekBarChangeListener(seekListener);
			}
			// The seek bar works in thousandths of the duration, matching the 1000L scale in
			// updateProgress and onProgressChanged.
			seekBar.setMax(1000);
		}

		durationView = (TextView) v.findViewById(R.id.text_view_duration);
		positionView = (TextView) v.findViewById(R.id.text_view_seek_position);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		volumeButton = (ImageButton) v.findViewById(R.id.image_volume);
		volumeButton.setOnClickListener(volumeClickListener);
	}

	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			doPlayPause();
		}
	};

	private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			toggleFullscreenMode();
			show(FADE_TIME);
		}
	};

	private View.OnClickListener volumeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			toggleVolume();
		}
	};

	/**
	 * Only ever disables the play button; an IncompatibleClassChangeError from the isPlayEnabled
	 * call is ignored and leaves the button as it is.
	 */
	private void updatePlayEnabled() {
		if (mediaPlayer != null) {
			try {
				if (playButton != null && !mediaPlayer.isPlayEnabled()) {
					playButton.setEnabled(false);
				}
			} catch (IncompatibleClassChangeError ex) {
				// ignored
			}
		}

	}

	// There are two scenarios that can trigger the seekbar listener to trigger:
	//
	// The first is the user using the touchpad to adjust the posititon of the
	// seekbar's thumb. In this case onStartTrackingTouch is called followed by
	// a number of onProgressChanged notifications, concluded by onStopTrackingTouch.
	// We're setting the field "userSeeking" to true for the duration of the seek.
	//
	// The second scenario involves the user operating the scroll ball, in this
	// case there WON'T BE onStartTrackingTouch/onStopTrackingTouch
	// notifications, we will simply apply the updated position without
	// suspending regular updates.
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the controls up for the whole drag; onStopTrackingTouch
			// replaces it with FADE_TIME.
			show(3600000);

			userSeeking = true;
			handler.removeMessages(PROGRESS_MESSAGE);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Skipping non-user changes also stops the seek bar updates made by updateProgress
			// from seeking the player back.
			if (mediaPlayer == null || !fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			LogUtils.logDebug("player duration", "" + progress);
			long duration = mediaPlayer.getDuration();
			// Maps thumb position back to milliseconds, e.g. progress 150 with duration 600000 ms
			// gives 600000 * 150 / 1000 = 90000 ms.
			long newposition = (duration * progress) / 1000L;
			mediaPlayer.seekTo((int) newposition);
			if (positionView != null) {
				positionView.setText(formatTime((int) newposition));
				Long positionInMinutes = TimeUnit.MILLISECONDS.toMinutes(newposition);
				// As in updateProgress, the else-if chain fires at most one mark per change, even
				// when a seek passes several.
				if (positionInMinutes >= mark1Minutes && !reachedMark1) {
					reachedMark1 = true;
					notifyThresholdReached();
				} else if (positionInMinutes >= mark2Minutes && !reachedMark2) {
					reachedMark2 = true;
					notifyThresholdReached();
				} else if (positionInMinutes >= mark3Minutes && !reachedMark3) {
					reachedMark3 = true;
					notifyThresholdReached();
				} else if (positionInMinutes >= mark4Minutes && !reachedMark4) {
					reachedMark4 = true;
					notifyThresholdReached();
				} else if (positionInMinutes >= mark5Minutes && !reachedMark5) {
					reachedMark5 = true;
					notifyThresholdReached();
				}
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			userSeeking = false;
			updateProgress();
			updatePlayIcon();

			show(FADE_TIME);
			handler.sendEmptyMessage(PROGRESS_MESSAGE);
		}
	};

	private String formatTime(int timeMs) {
		// Integer division drops milliseconds: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05
		// because hours are 0.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The Formatter appends to formatBuilder, so it is emptied first or each result would
		// include the earlier ones.
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	private int updateProgress() {
		// Returns 0 when skipped; the handler then uses 0 to compute its next delay.
		if (mediaPlayer == null || userSeeking) {
			return 0;
		}

		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
		}

		if (durationView != null) {
			durationView.setText(formatTime(duration));
		}
		if (positionView != null) {
			positionView.setText(formatTime(position));

			Long positionInMinutes = TimeUnit.MILLISECONDS.toMinutes(position);
			// Only one mark fires per call: if playback is already at 35 minutes with no flags
			// set, this call sets mark 1, and marks 2 and 3 follow on the next two progress ticks.
			if (positionInMinutes >= mark1Minutes && !reachedMark1) {
				reachedMark1 = true;
				notifyThresholdReached();
			} else if (positionInMinutes >= mark2Minutes && !reachedMark2) {
				reachedMark2 = true;
				notifyThresholdReached();
			} else if (positionInMinutes >= mark3Minutes && !reachedMark3) {
				reachedMark3 = true;
				notifyThresholdReached();
			} else if (positionInMinutes >= mark4Minutes && !reachedMark4) {
				reachedMark4 = true;
				notifyThresholdReached();
			} else if (positionInMinutes >= mark5Minutes && !reachedMark5) {
				reachedMark5 = true;
				notifyThresholdReached();
			}
		}
		return position;
	}

	private void doPlayPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				// Pausing keeps the controls on screen with no timeout, while playing restores the
				// normal auto-hide.
				attachAndShow();
			} else {
				mediaPlayer.play();
				show(FADE_TIME);
			}
			updatePlayIcon();
		}
	}

	private void toggleFullscreenMode() {
		if (mediaPlayer != null) {
			mediaPlayer.toggleFullscreen();
		}
	}

	static class MessageHandler extends Handler {
		/**
		 * Held weakly so that queued messages do not keep a detached controller in memory.
		 */
		private final WeakReference<MediaController> ownerRef;

		MessageHandler(MediaController owner) {
			ownerRef = new WeakReference<MediaController>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaController view = ownerRef.get();
			// A collected controller or one without a player drops the message, which also ends
			// the progress loop.
			if (view == null || view.mediaPlayer == null) {
				return;
			}

			int pos;
			switch (msg.what) {
				case DISMISS_MESSAGE:
					view.hide();
					break;
				case PROGRESS_MESSAGE:
					pos = view.updateProgress();
					if (!view.userSeeking && view.attached && view.mediaPlayer.isPlaying()) {
						msg = obtainMessage(PROGRESS_MESSAGE);
						// Aligns the next tick to the next whole second of playback, e.g. position
						// 12345 ms gives 1000 - 345 = 655 ms; the loop stops once the controls are
						// detached, paused or being dragged.
						sendMessageDelayed(msg, PROGRESS_INTERVAL - (pos % PROGRESS_INTERVAL));
					}
					break;
			}
		}
	}
}
