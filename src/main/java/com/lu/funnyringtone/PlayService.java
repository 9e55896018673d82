/*
 * Plays one bundled asset at a time for PlayActivity, driven by started intents whose MSG extra
 * selects start, toggle or stop. Its state lives in public static fields, the player plus
 * isPlaying, isPause and isReleased, which the activity reads to pick its button icon. Every
 * command needs AppConstant.MP3INFO.mp3info to be set, and start always releases any earlier
 * player first. An incoming call pauses playback, and both that pause and a finished track
 * broadcast the action PlayActivity listens for.
 */
package com.lu.funnyringtone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PlayService extends Service {
	/**
	 * isReleased marks a player that was released and must not be used again; stop() also nulls
	 * mp3Player so that a later toggle builds a new one.
	 */
	public static boolean isPlaying = false, isPause = true, isReleased = false;
	public static MediaPlayer mp3Player = null;
	private PhoneStateListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Pause playback when a call comes in
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (mp3Player != null) {
						if (!isReleased) {
							if (!isPause) {
								mp3Player.pause();
								isPause = true;
								Intent i = new Intent();
								i.setAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
								sendBroadcast(i);
							}
						}
					}
				}
			}
		};
		// Registered here and removed in onDestroy with LISTEN_NONE, so calls are watched only
		// while the service exists.
		telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		try {
			// MSG: 1 = start, 2 = toggle pause, 3 = stop
			int msg = i.getIntExtra("MSG", 0);
			// With no current track, every command is ignored.
			if (AppConstant.MP3INFO.mp3info != null) {
				if (msg == 1) {
					start(AppConstant.MP3INFO.mp3info);
				}
				if (msg == 2) {
					pause();
				}
				if (msg == 3) {
					stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(i, flags, startId);
	}

	private void start(Mp3Info mp3info) {
		// Releases any previous player first, so only one player exists at a time.
		stop();
		try {
			AssetFileDescriptor afd = getAssets().openFd(
					"ring/" + mp3info.getMp3Name());
			mp3Player = new MediaPlayer();
			mp3Player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mp3Player.setLooping(false);
			// After the track ends the player stays allocated with isPause true, so the next
			// toggle calls mp3Player.start() and replays it from the beginning.
			mp3Player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							isPause = true;
							isPlaying = false;
							isReleased = false;
							Intent i = new Intent();
							i.setAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
							sendBroadcast(i);
						}
					});
			mp3Player.prepare();
			mp3Player.start();
			isPlaying = true;
			isReleased = false;
			isPause = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pause() {
		if (mp3Player != null) {
			if (!isReleased) {
				if (!isPause) {
					mp3Player.pause();
					isPause = true;
				} else {
					// Also replays a finished track, so it is playing again and stop() must stop it.
					mp3Player.start();
					isPause = false;
					isPlaying = true;
				}
			}
		} else {
			// With no player, for example after stop(), the toggle starts the current track from
			// the beginning.
			start(AppConstant.MP3INFO.mp3info);
		}
	}

	private void stop() {
		if (mp3Player != null) {
			if (isPlaying) {
				if (!isReleased) {
					mp3Player.stop();
					mp3Player.release();
					isReleased = true;
				}
				isPlaying = false;
				isPause = true;
			} else if (!isReleased) {
				// A finished track no longer plays but still holds its player.
				mp3Player.release();
				isReleased = true;
			}
			// Nulling the field makes the next toggle call start() instead of using a released
			// player.
			mp3Player = null;
		}
	}
}
