package com.brinera.massagechaircomm.jpush;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

/**
 * This activity is used to show a full-screen alarm dialog.
 */
public class AlarmActivityDialog extends Activity {

	private MediaPlayer mMediaPlayer;

	private Handler mHandler;

	/**
	 * Full-screen alarm: shows the message and loops the alarm sound until the user taps OK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_alarm);

		// Lets the hardware volume keys adjust the music stream the alarm plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		TextView msg = (TextView) this.findViewById(R.id.msg);
		msg.setText("入侵报警");

		// Loop the alarm sound, starting after a short delay
		mMediaPlayer = MediaPlayer.create(this, R.raw.alarm);
		mMediaPlayer.setLooping(true);
		// The delayed start is cancelled when the user taps OK or the activity is destroyed, so start
		// is never reached after stop or release.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMediaPlayer.start();
			}
		}, 1000);

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeCallbacksAndMessages(null);
				mMediaPlayer.stop();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; the player must not be used after this point.
		mHandler.removeCallbacksAndMessages(null);
		mMediaPlayer.release();
	}
}
