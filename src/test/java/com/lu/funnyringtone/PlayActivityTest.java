/*
 * Tests the playback screen: the title and icon it shows, and how its pause button, set-ring
 * dialog, menu and back key drive PlayService through "MSG" intents. It also checks how a call, an
 * alarm or the end of a track changes that state. Most tests first tap row 3 on the list screen
 * and deliver the play intent, so a one-second ring3.mp3 is already playing when this screen
 * opens. The set-ring tests write to this run's external storage and to the MediaStoreStandIn
 * table.
 */
package com.lu.funnyringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends HostTest {
	private ActivityController<PlayActivity> controller;

	@Before
	public void setUpDevice() {
		// SDPATH is computed once, when FileUtils loads, so it is recomputed here against this
		// test's storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils.SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// Registers the media-store table under authority "media", so MediaStore content uris
		// reach it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** Chooses row 3 on the list screen, which opens this screen and starts playing ring3.mp3. */
	private PlayActivity chooseAndPlay() {
		PhoneRingActivity list = Robolectric.buildActivity(PhoneRingActivity.class).setup().get();
		list.getListView().performItemClick(null, 3, 3);
		deliverToService();
		return open();
	}

	/**
	 * Keeps the controller so that a test can later save state in, or destroy, this same screen.
	 */
	private PlayActivity open() {
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		return controller.get();
	}

	/**
	 * Reads which drawable resource the pause button was given, to tell the pause icon from the
	 * start icon.
	 */
	private static int icon(PlayActivity activity) {
		ImageButton pause = activity.findViewById(R.id.pause);
		return shadowOf(pause.getDrawable()).getCreatedFromResId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int nextServiceMsg() {
		return shadowOf(app).peekNextStartedService().getIntExtra("MSG", 0);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void showsTheChosenTitleWithThePauseIcon() {
		PlayActivity activity = chooseAndPlay();

		assertEquals("Funny Ringtone 4", ((TextView) activity.findViewById(R.id.mp3FileName)).getText().toString());
		assertEquals(R.drawable.pause, icon(activity));
	}

	@Test
	public void afterARestartTheChoiceComesFromPrefs() {
		// With no choice in AppConstant or in prefs, the screen falls back to the first ringtone
		// and shows the start icon, since nothing is playing.
		PlayActivity activity = open();
		assertEquals("Funny Ringtone 1", ((TextView) activity.findViewById(R.id.mp3FileName)).getText().toString());
		assertEquals("ring0.mp3", AppConstant.MP3INFO.mp3info.getMp3Name());
		assertEquals(R.drawable.start, icon(activity));

		// Clearing the static makes the next open read the choice from prefs.
		AppConstant.MP3INFO.mp3info = null;
		app.getSharedPreferences("pref", 0).edit().putString("Mp3Title", "Funny Ringtone 7")
				.putString("Mp3Name", "ring6.mp3").commit();
		activity = open();
		assertEquals("Funny Ringtone 7", ((TextView) activity.findViewById(R.id.mp3FileName)).getText().toString());
		assertEquals("ring6.mp3", AppConstant.MP3INFO.mp3info.getMp3Name());
	}

	@Test
	public void pauseButtonPausesAndResumes() {
		PlayActivity activity = chooseAndPlay();
		ShadowLog.clear();

		// The first tap pauses: start icon, MSG 2 and the ad wall logged. The second tap resumes
		// with the pause icon and logs no further ad.
		activity.findViewById(R.id.pause).performClick();
		assertEquals(R.drawable.start, icon(activity));
		assertEquals(2, nextServiceMsg());
		deliverToService();
		assertFalse(PlayService.mp3Player.isPlaying());
		assertTrue(PlayService.isPause);
		assertEquals("startSmartWallAd", ShadowLog.getLogsForTag("Airpush").get(0).msg);

		activity.findViewById(R.id.pause).performClick();
		assertEquals(R.drawable.pause, icon(activity));
		deliverToService();
		assertTrue(PlayService.mp3Player.isPlaying());
		assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
	}

	@Test
	public void pauseButtonWithNoPlayerStartsTheChoice() throws Exception {
		PlayActivity activity = open();

		// With no player yet, the tap must start the shown choice, ring0.mp3, rather than resume.
		activity.findViewById(R.id.pause).performClick();
		assertEquals(R.drawable.pause, icon(activity));
		deliverToService();

		assertTrue(PlayService.mp3Player.isPlaying());
		assertEquals(asset("ring0.mp3"), played.get(0));
	}

	/**
	 * Columns follow this projection order, 0 being _id and 4 to 6 the ringtone, notification and
	 * alarm flags.
	 */
	private Cursor mediaRows(ContentResolver resolver) {
		return resolver.query(MediaStore.Audio.Media.getContentUriForPath(FileUtils.SDPATH), new String[] { "_id", "_data", "title",
				"mime_type", "is_ringtone", "is_notification", "is_alarm" }, null, null, null);
	}

	@Test
	public void setsTheRingAsNotificationThenAsRingtone() throws Exception {
		PlayActivity activity = chooseAndPlay();
		ContentResolver resolver = activity.getContentResolver();
		// The set-ring action copies the asset to PhoneRing under the storage root.
		String path = FileUtils.SDPATH + "PhoneRing/ring3.mp3";

		activity.findViewById(R.id.set_ring).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Set as ringtone", "Set as notification" },
				shadowOf(dialog).getItems());
		// Item 1 is the notification choice; the positive button then applies it.
		shadowOf(dialog).clickOnItem(1);
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		// A full copy has the same length as the asset.
		assertEquals(app.getAssets().openFd("ring/ring3.mp3").getLength(), new File(path).length());
		Cursor rows = mediaRows(resolver);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(path, rows.getString(1));
		assertEquals("ring3.mp3", rows.getString(2));
		assertEquals("audio/mp3", rows.getString(3));
		assertArrayEquals(new int[] { 0, 1, 0 }, new int[] { rows.getInt(4), rows.getInt(5), rows.getInt(6) });
		// The setting must hold the row's content uri, which is the media uri for the path plus
		// "/" and the _id.
		String uri = MediaStore.Audio.Media.getContentUriForPath(path) + "/" + rows.getLong(0);
		assertEquals(uri, Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));

		// Choosing ringtone for the same file must update that one row rather than add a second,
		// leaving only the ringtone flag set.
		activity.findViewById(R.id.set_ring).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		rows = mediaRows(resolver);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertArrayEquals(new int[] { 1, 0, 0 }, new int[] { rows.getInt(4), rows.getInt(5), rows.getInt(6) });
		assertEquals(uri, Settings.System.getString(resolver, Settings.System.RINGTONE));
	}

	@Test
	public void setRingDefaultsToRingtoneAndCancelChangesNothing() {
		PlayActivity activity = chooseAndPlay();
		ContentResolver resolver = activity.getContentResolver();

		activity.findViewById(R.id.set_ring).performClick();
		// Cancel must write no file, no row and no setting.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(new File(FileUtils.SDPATH + "PhoneRing/ring3.mp3").exists());
		assertEquals(0, mediaRows(resolver).getCount());
		assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));

		activity.findViewById(R.id.set_ring).performClick();
		// With no item picked, the positive button applies the ringtone choice; the id is 1
		// because each test starts with a new in-memory table.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(FileUtils.SDPATH) + "/1",
				Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertNull(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
	}

	@Test
	public void anIncomingCallPausesPlaybackAndShowsTheStartIcon() {
		PlayActivity activity = chooseAndPlay();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// A ringing call must pause the player and switch the icon once the main looper has run.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();

		assertFalse(PlayService.mp3Player.isPlaying());
		assertTrue(PlayService.isPause);
		assertEquals(R.drawable.start, icon(activity));
	}

	@Test
	public void theEndOfTheTrackShowsTheStartIcon() {
		PlayActivity activity = chooseAndPlay();

		// Two seconds is past the one-second length HostTest reports, so the track completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertFalse(PlayService.isPlaying);
		assertEquals(R.drawable.start, icon(activity));

		// The finished player is still held, and back must release it into END.
		MediaPlayer player = PlayService.mp3Player;
		activity.onBackPressed();
		deliverToService();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void anAlarmStopsPlaybackUntilTheScreenIsDestroyed() {
		PlayActivity activity = chooseAndPlay();

		// The alarm broadcast stops playback through MSG 3. After destroy the receiver must be
		// gone, so a second alarm starts no service.
		app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
		idle();
		assertEquals(R.drawable.start, icon(activity));
		assertEquals(3, nextServiceMsg());
		deliverToService();
		assertNull(PlayService.mp3Player);

		controller.destroy();
		app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
		idle();
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void leavingTheScreenStopsAndReleasesThePlayer() {
		PlayActivity activity = chooseAndPlay();
		MediaPlayer player = PlayService.mp3Player;

		// Back queues MSG 3, which releases the player and clears the static.
		activity.onBackPressed();
		assertEquals(3, nextServiceMsg());
		deliverToService();
		assertNull(PlayService.mp3Player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// Saving state after that must show the start icon and queue another MSG 3.
		controller.saveInstanceState(new Bundle());
		assertEquals(R.drawable.start, icon(activity));
		assertEquals(3, nextServiceMsg());
	}

	@Test
	public void menuHoldsRecForTheAdWall() {
		PlayActivity activity = open();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Rec", menu.getItem(0).getTitle().toString());

		ShadowLog.clear();
		// Item id 4 opens the ad wall on this screen too.
		shadowOf(activity).clickMenuItem(4);
		assertEquals("startSmartWallAd", ShadowLog.getLogsForTag("Airpush").get(0).msg);
	}

	@Test
	public void aReplayedTrackCanStillBeStopped() {
		PlayActivity activity = chooseAndPlay();
		// The track is left to finish and then replayed with the pause button; the same player
		// must play again and still be released by back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MediaPlayer player = PlayService.mp3Player;

		activity.findViewById(R.id.pause).performClick();
		deliverToService();
		assertTrue(player.isPlaying());

		activity.onBackPressed();
		deliverToService();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
