/*
 * Shows one bundled ringtone and lets the user play, pause and install it on the phone. onCreate
 * takes the current track from AppConstant.MP3INFO.mp3info, or rebuilds it from saved preferences,
 * and the play button sends MSG 2 to PlayService, which owns the player; the button icon is chosen
 * from PlayService.isPause before that toggle takes effect. The service's broadcast and the
 * deskclock alarm broadcast both reset the icon to start, and the alarm one also stops playback
 * with MSG 3. Setting a ringtone copies the asset to PhoneRing/ on the SD card, then setVoice
 * registers that copy with MediaStore and makes it the system default.
 */
package com.lu.funnyringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kwvxhGof.booHbAno105612.Airpush;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;

public class PlayActivity extends Activity {

	private Mp3Info mp3Info;
	private TextView mp3Name;
	private ImageButton pause;
	private Button setRing;
	private IntentFilter scansIntentFilter;
	private BroadcastReceiver scansReceiver;

	Airpush airpush;

	int ringType;

	/**
	 * Only picks the first icon of the play button: it is true when no track was handed over, so
	 * the button starts with the play icon.
	 */
	private boolean isPause = false;
	/**
	 * Menu item ids passed to menu.add and compared in onOptionsItemSelected.
	 */
	private final int FEEDBACK = 2, MYSOFTWARE = 3, REC = 4;

	/**
	 * Keeps the play button icon in step with playback changes that happen outside this screen.
	 */
	class scansBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// PlayService sends this when a call pauses playback or a track finishes, so only the
			// icon has to change.
			if (action.equals("lu.ACTIVITY.PHOTO.CHANGE.ACTION")) {
				pause.setImageResource(R.drawable.start);
			}
			// An alarm is going off, so show the play icon and send MSG 3 to make the service stop
			// and release the player.
			if (action.equals("com.android.deskclock.ALARM_ALERT")) {
				pause.setImageResource(R.drawable.start);
				Intent i = new Intent(PlayActivity.this, PlayService.class);
				i.putExtra("MSG", 3);
				startService(i);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		airpush = new Airpush(getApplicationContext());
		mp3Name = (TextView) findViewById(R.id.mp3FileName);
		pause = (ImageButton) findViewById(R.id.pause);
		setRing = (Button) findViewById(R.id.set_ring);
		// The track chosen elsewhere is shared through this static field, and PlayService reads
		// the same field for every command.
		mp3Info = AppConstant.MP3INFO.mp3info;
		if (mp3Name != null) {
			if (mp3Info != null) {
				mp3Name.setText(mp3Info.getMp3Title());
			} else {
				// With no shared track, fall back to the last saved title and file name,
				// defaulting to the first bundled ring, and publish the result so PlayService can
				// play it.
				SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
				Mp3Info mp3 = new Mp3Info();
				mp3.setMp3Title(sp.getString("Mp3Title", "Funny Ringtone 1"));
				mp3.setMp3Name(sp.getString("Mp3Name", "ring0.mp3"));
				mp3Info = mp3;
				AppConstant.MP3INFO.mp3info = mp3;
				mp3Name.setText(mp3Info.getMp3Title());
				isPause = true;
			}
		}
		if (pause != null) {
			if (isPause) {
				pause.setImageResource(R.drawable.start);
			} else {
				pause.setImageResource(R.drawable.pause);
			}
			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The icon is picked from the service state before MSG 2 flips it: paused now
					// means playing next, so show pause. When playback is about to pause, the ad
					// wall is started, and the ad object is created first if the field is null.
					if (PlayService.isPause) {
						pause.setImageResource(R.drawable.pause);
					} else {
						pause.setImageResource(R.drawable.start);
						if (airpush != null) {
							airpush.startSmartWallAd();
						} else {
							airpush = new Airpush(getApplicationContext());
							airpush.startSmartWallAd();
						}
					}
					// MSG 2 toggles play/pause in the service
					Intent i = new Intent();
					i.putExtra("MSG", 2);
					i.setClass(PlayActivity.this, PlayService.class);
					startService(i);
				}
			});
		}

		if (setRing != null) {
			setRing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A choice's index becomes ringType, which setVoice takes as its type: 0 is
					// ringtone and 1 is notification. The alarm type 2 is never offered here.
					// ringType is a field, so with nothing checked it keeps 0 or the choice from
					// an earlier dialog.
					final String item[] = new String[] {
							getString(R.string.set_as_ringtone),
							getString(R.string.set_as_notification)
					};
					AlertDialog dialog = new AlertDialog.Builder(
							PlayActivity.this)
							.setTitle(
									getString(R.string.ringtone_setting))
							.setPositiveButton(
									getString(R.string.btn_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (mp3Info != null) {
												try {
													// Copies the bundled asset ring/ plus the file name
													// to PhoneRing/ on the SD card, deleting any older
													// copy first; with no SD card nothing is copied.
													AssetFileDescriptor afd = getAssets()
															.openFd(
																	"ring/"
																			+ mp3Info
																					.getMp3Name());
													FileInputStream fi = afd
															.createInputStream();
													if (FileUtils.isSDcardExist()) {
														if (FileUtils
																.isFileExist("PhoneRing/"
																		+ mp3Info
																				.getMp3Name())) {
															File file = new File(
																	FileUtils.SDPATH
																			+ "PhoneRing/"
																			+ mp3Info
																					.getMp3Name());
															file.delete();
														}
														FileUtils
																.write2SD(
																		"PhoneRing/",
																		mp3Info.getMp3Name(),
																		fi);
													}
													fi.close();
													afd.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
												// This has its own try, so a failure in the copy
												// step above does not skip it; a copy must exist
												// on the SD card, new or from before.
												try {
													if (FileUtils.isFileExist("PhoneRing/"
															+ mp3Info.getMp3Name())) {
														setVoice(
																FileUtils.SDPATH
																		+ "PhoneRing/"
																		+ mp3Info
																				.getMp3Name(),
																mp3Info.getMp3Name(),
																ringType);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.btn_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									})
							.setSingleChoiceItems(
									item,
									-1,
									new DialogInterface.OnClickListener() {
										// Fires on each tap of an item, so ringType holds the
										// index of the last item tapped, 0 or 1.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ringType = whichButton;
										}
									}).create();
					dialog.show();

				}
			});
		}

		// Registered here and unregistered in onDestroy, so the icon follows the service for the
		// whole life of the screen.
		try {
			scansReceiver = new scansBroadcastReceiver();
			super.registerReceiver(scansReceiver, getIntentFilter());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Reports each pause and resume of this screen to the analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.unregisterReceiver(scansReceiver);
		super.onDestroy();
	}

	/**
	 * Builds the filter once and reuses it; scansBroadcastReceiver handles both of its actions.
	 */
	private IntentFilter getIntentFilter() {
		if (scansIntentFilter == null) {
			scansIntentFilter = new IntentFilter();
			scansIntentFilter.addAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
			scansIntentFilter.addAction("com.android.deskclock.ALARM_ALERT");
		}
		return scansIntentFilter;
	}

	/**
	 * Registers path with MediaStore and makes it the system default. type 0 means ringtone, 1
	 * notification and 2 alarm. Exactly one flag is set true; any other type sets no flags and
	 * changes no default.
	 */
	private void setVoice(String path, String title, int type) {
		ContentValues cv = new ContentValues();
		// Chooses the MediaStore audio table that covers this path, which is external storage for
		// a path on the SD card.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);

		switch (type) {
		case 0:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			break;
		case 1:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			break;
		case 2:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			break;
		default:
			break;
		}

		// Looks for a row with the same file path so the file is registered only once. With none,
		// a new row is inserted with path, title and MIME type; otherwise only the flags are
		// updated, and the row id gives the content URI.
		Cursor cursor = this.getContentResolver()
				.query(uri,
						new String[] { MediaStore.Audio.Media._ID,
								MediaStore.Audio.Media.DATA },
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { path }, null);
		// A null cursor skips both registration and the default change.
		if (cursor != null) {
			Uri newUri;
			if (!cursor.moveToFirst() || cursor.getCount() <= 0) {
				cv.put(MediaStore.Audio.Media.DATA, path);
				cv.put(MediaStore.Audio.Media.TITLE, title);
				cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
				newUri = this.getContentResolver().insert(uri, cv);
			} else {
				String _id = cursor.getString(0);
				this.getContentResolver().update(uri, cv,
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { path });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			}
			cursor.close();

			// The same type switch again, now writing this row as the system default of the
			// matching kind.
			switch (type) {
			case 0:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
				break;
			case 1:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				break;
			case 2:
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_ALARM, newUri);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds only the REC item, with order 4; selecting it opens the ad wall.
		menu.add(Menu.NONE, REC, 4, R.string.menu_rec);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case FEEDBACK:
			break;
		case MYSOFTWARE:
			break;
		default:
			break;
		}
		// REC starts the ad wall, and the ad object is created first if the field is null.
		if (item.getItemId() == REC) {
			if (airpush != null) {
				airpush.startSmartWallAd();
			} else {
				airpush = new Airpush(getApplicationContext());
				airpush.startSmartWallAd();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Whenever the system saves this screen's state, playback is stopped with MSG 3 and the
		// icon is reset to start.
		pause.setImageResource(R.drawable.start);
		Intent i = new Intent(this, PlayService.class);
		i.putExtra("MSG", 3);
		startService(i);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Leaving with Back also stops playback, so the sound does not outlive the screen.
		Intent i = new Intent(this, PlayService.class);
		i.putExtra("MSG", 3);
		startService(i);
	}
}
