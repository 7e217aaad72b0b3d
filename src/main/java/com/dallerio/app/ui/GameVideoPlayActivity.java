/*
 * Full-screen landscape video player. onCreate reads videourl and videotitle, builds a MediaPlayer
 * and waits for the SurfaceView's holder. When the surface exists, a VideoPrepareThread gets the
 * saved position; when it goes away, a playing video's position is saved and the player stopped.
 * The playing flag, the control views and the five-second hide timer are shared with helper
 * classes built here, and every tap restarts that timer. onDestroy cancels the timer, the progress
 * updates and the dialog before releasing the player.
 */
package com.dallerio.app.ui;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.WifiDownloadTipsDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏视频播放: plays "videourl" full screen with play/pause, seek and volume controls. A tap
 * shows the controls, which hide again after five seconds; a second tap soon after toggles
 * playback.
 */
public class GameVideoPlayActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener {

	View topControls;
	View bottomControls;
	View centerControls;
	View playButton;
	View loadingView;
	View volumeControls;
	View volumeIcon;
	TextView currentTimeText;
	TextView durationText;
	SeekBar seekBar;

	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	AudioManager audioManager;
	String videoUrl;

	/** Whether the video plays, or is to play once prepared. */
	boolean playing = true;
	boolean controlsVisible = true;
	/** Set by a tap and cleared shortly after, so a second tap in between toggles playback. */
	boolean tapPending = false;
	/**
	 * The playback position in milliseconds that is handed to the prepare thread; it resets to 0
	 * when the video ends.
	 */
	int currentPosition = 0;

	Handler controlsHandler = new VideoControlsHandler(this);
	Handler handler = new VideoProgressHandler(this);
	Runnable progressRunnable = new VideoProgressRunnable(this);

	/**
	 * One Timer runs both the hide task and the tap reset task, and onDestroy cancels it for good.
	 */
	private final Timer timer = new Timer();
	private TimerTask hideTask;
	private WifiDownloadTipsDialog tipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_game_video_play);

		String title = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoUrl = extras.getString("videourl");
			if (extras.getString("videotitle") != null) {
				title = extras.getString("videotitle");
			}
		}
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		initViews();
		((TextView) findViewById(R.id.video_title)).setText(title);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnInfoListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		surfaceView.setOnTouchListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// The controls start visible, with the hide countdown already running.
		showControls();
	}

	private void initViews() {
		topControls = findViewById(R.id.video_top_layout);
		bottomControls = findViewById(R.id.video_bottom_layout);
		centerControls = findViewById(R.id.video_center_play);
		playButton = findViewById(R.id.video_play_btn);
		loadingView = findViewById(R.id.video_loading);
		volumeControls = findViewById(R.id.video_volume_layout);
		volumeIcon = findViewById(R.id.video_volume_btn);
		currentTimeText = (TextView) findViewById(R.id.video_current_time);
		durationText = (TextView) findViewById(R.id.video_duration);
		seekBar = (SeekBar) findViewById(R.id.video_seekbar);
		// The seek bar runs from 0 to 1000 whatever the video length, and onCompletion sets it to
		// this maximum.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new VideoProgressListener(this));

		SeekBar volumeBar = (SeekBar) findViewById(R.id.video_volume_seekbar);
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new VideoVolumeListener(this));
		// The volume bar uses the music stream's own range and starts at its current volume.
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		findViewById(R.id.video_back).setOnClickListener(this);
		playButton.setOnClickListener(this);
		centerControls.setOnClickListener(this);
		volumeIcon.setOnClickListener(this);
	}

	final String formatTime(int millis) {
		// Remainders are dropped, so 125999 ms gives 125 s and "02:05". Minutes never wrap into
		// hours, so 3725000 ms gives "62:05".
		int seconds = millis / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	final boolean isNetworkAvailable() {
		return HttpUtil.getNetworkType(this) != 0;
	}

	/**
	 * The state flips to paused even when the player is not playing or is null, so the play icon
	 * and the center button always show.
	 */
	final void pausePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		playing = false;
		playButton.setBackgroundResource(R.drawable.video_play_selector);
		centerControls.setVisibility(View.VISIBLE);
	}

	private void startPlayback() {
		// With no network nothing changes: playing keeps its value and the player is not started.
		if (!isNetworkAvailable()) {
			GameBoxApplication.postStringMessage("网络不可用，请检查网络设置！");
			return;
		}
		// playing turns true and progress updates restart before the Wi-Fi check, so they also run
		// while the dialog waits.
		playing = true;
		centerControls.setVisibility(View.GONE);
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		// Off Wi-Fi the user confirms before playback goes on.
		if (HttpUtil.getNetworkType(this) != 1) {
			if (tipsDialog != null && tipsDialog.isShowing()) {
				tipsDialog.dismiss();
			}
			// The player is not started on this path, and a dialog already showing is dismissed
			// first so only one is open.
			tipsDialog = new WifiDownloadTipsDialog(this, "提示", "您处于非WIFI环境，请注意数据流量消耗。", "取消", "继续播放",
					new VideoDialogListener(this));
			tipsDialog.show();
		} else {
			mediaPlayer.start();
			playButton.setBackgroundResource(R.drawable.video_pause_selector);
		}
	}

	private void showControls() {
		topControls.setVisibility(View.VISIBLE);
		bottomControls.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		centerControls.setVisibility(playing ? View.GONE : View.VISIBLE);
		controlsVisible = true;
		// Cancelling the old task restarts the five-second countdown on each call.
		if (hideTask != null) {
			hideTask.cancel();
		}
		hideTask = new VideoControlsTimerTask(this);
		timer.schedule(hideTask, 5000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A second touch down within the 300 ms window toggles playback, just as the play
			// button does.
			if (tapPending) {
				onClick(playButton);
			} else {
				tapPending = true;
				timer.schedule(new VideoTapResetTask(this), 300);
			}
			showControls();
		}
		// Every touch is consumed.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_back) {
			ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
		} else if (id == R.id.video_play_btn || id == R.id.video_center_play) {
			// The toggle follows the player's real state, not the playing flag.
			if (mediaPlayer.isPlaying()) {
				pausePlayback();
			} else {
				startPlayback();
			}
			showControls();
		} else if (id == R.id.video_volume_btn) {
			volumeControls.setVisibility(volumeControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			showControls();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end resets the position, so a newly created surface starts from 0.
		playing = false;
		currentPosition = 0;
		seekBar.setProgress(seekBar.getMax());
		playButton.setBackgroundResource(R.drawable.video_play_selector);
		showControls();
	}

	/** The loading view shows while the player waits for data. */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			loadingView.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
				|| what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			loadingView.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		loadingView.setVisibility(View.VISIBLE);
		// The saved position goes to the prepare thread, and the loading view stays until
		// rendering or buffering ends.
		new VideoPrepareThread(this, currentPosition).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Keeps the position so that playback goes on from there when the surface comes back. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A paused video saves nothing, so currentPosition keeps its earlier value.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		handler.removeCallbacks(progressRunnable);
		if (tipsDialog != null && tipsDialog.isShowing()) {
			tipsDialog.dismiss();
		}
		if (mediaPlayer != null) {
			// The player is set to null after release, so the null checks in pausePlayback and
			// surfaceDestroyed skip it.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
