/*
 * Tests the ringtone list screen under Robolectric. It covers the ten localized titles, the
 * launcher shortcut requested only once, and a tapped row that is kept in AppConstant and the
 * "pref" preferences and then played by PlayService. It also covers the Rec/Exit menu with its
 * exit dialog, and the order of ad and analytics calls, read back from the log tags those SDK
 * classes write to. Each test launches the activity fresh and reads the results from the shadow
 * application, the log and PlayService's statics.
 */
package com.lu.funnyringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.kwvxhGof.booHbAno105612.Airpush;

@RunWith(RobolectricTestRunner.class)
public class PhoneRingActivityTest extends HostTest {

	/**
	 * setup() runs create, start and resume, so the list and the shortcut broadcast exist when
	 * this returns.
	 */
	private PhoneRingActivity launch() {
		return Robolectric.buildActivity(PhoneRingActivity.class).setup().get();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("pref", 0);
	}

	/**
	 * Shortcut requests go out as broadcasts with the launcher's install action, so they are
	 * picked out from everything broadcast.
	 */
	private List<Intent> shortcuts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * The SDK classes here only log each call under their tag, so a tag's messages show which
	 * calls were made and in what order.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void listsTenRingtonesTitledInThePhonesLanguage() {
		// Each case holds a language, a country and the expected base title. Rows read as the base
		// title, a space and 1 to 10, so "de-DE" expects "Funny Ringtone 1" through "Funny
		// Ringtone 10".
		String[][] cases = { { "en", "US", "Funny Ringtone" }, { "zh", "CN", "搞笑手机铃声" },
				{ "zh", "TW", "搞笑手機鈴聲" }, { "zh", "HK", "Funny Ringtone" }, { "de", "DE", "Funny Ringtone" },
				{ "es", "ES", "Funny tono" }, { "fr", "FR", "Sonnerie drôle" }, { "it", "IT", "Divertente  Ringtone" },
				{ "ja", "JP", "おかしい着信音" }, { "ru", "RU", "Смешные Ringtone" }, { "ko", "KR", "Funny Ringtone" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			// Clearing prefs and broadcasts makes each locale a first launch, so a new shortcut is
			// sent and index 0 belongs to this locale.
			prefs().edit().clear().commit();
			shadowOf(app).clearBroadcastIntents();

			ListAdapter adapter = launch().getListAdapter();

			String locale = c[0] + "-" + c[1];
			assertEquals(locale, 10, adapter.getCount());
			for (int i = 0; i < 10; i++) {
				assertEquals(locale, c[2] + " " + (i + 1), ((Map<?, ?>) adapter.getItem(i)).get("title"));
			}
			assertEquals(locale, c[2], shortcuts().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		}
	}

	@Test
	public void firstLaunchAsksForAShortcutOnce() {
		launch();

		List<Intent> sent = shortcuts();
		assertEquals(1, sent.size());
		Intent shortcut = sent.get(0);
		assertEquals("Funny Ringtone", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The default is true, so this passes only when the extra is set to false.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.lu.funnyringtone:drawable/logo", icon.resourceName);
		Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Intent.ACTION_MAIN, start.getAction());
		assertEquals(PhoneRingActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(prefs().getBoolean("shortcut", false));

		// A second launch, with the flag now set, must send no further request.
		launch();
		assertEquals(1, shortcuts().size());
	}

	@Test
	public void choosingARowKeepsItAndPlaysIt() throws Exception {
		PhoneRingActivity activity = launch();

		// Position 3 is the fourth row, so the title ends in 4 while the file is ring3.mp3: file
		// names count from 0 and titles from 1.
		activity.getListView().performItemClick(null, 3, 3);

		Mp3Info chosen = AppConstant.MP3INFO.mp3info;
		assertEquals("Funny Ringtone 4", chosen.getMp3Title());
		assertEquals("ring3.mp3", chosen.getMp3Name());
		assertEquals("Funny Ringtone 4", prefs().getString("Mp3Title", null));
		assertEquals("ring3.mp3", prefs().getString("Mp3Name", null));
		assertEquals(PlayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Peeking leaves the intent queued for deliverToService; MSG 1 is the command that makes
		// the service play.
		Intent play = shadowOf(activity).peekNextStartedService();
		assertEquals(1, play.getIntExtra("MSG", 0));
		deliverToService();
		assertTrue(PlayService.mp3Player.isPlaying());
		assertEquals(asset("ring3.mp3"), played.get(0));
	}

	@Test
	public void serviceIgnoresCommandsWithNothingChosen() {
		// MSG 1 and MSG 2 with no ringtone chosen must create no player and read no source.
		service.withIntent(new Intent(app, PlayService.class).putExtra("MSG", 1)).startCommand(0, 0);
		service.withIntent(new Intent(app, PlayService.class).putExtra("MSG", 2)).startCommand(0, 0);

		assertNull(PlayService.mp3Player);
		assertTrue(played.isEmpty());
	}

	@Test
	public void menuHoldsRecAndExit() {
		PhoneRingActivity activity = launch();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		assertEquals(2, menu.size());
		assertEquals("Rec", menu.getItem(0).getTitle().toString());
		assertEquals("Exit", menu.getItem(1).getTitle().toString());

		ShadowLog.clear();
		// Both clicks of Rec (item id 4) must log the ad wall, the second one after airpush is set
		// to null, so the screen cannot rely on that field being set.
		shadowOf(activity).clickMenuItem(4);
		activity.airpush = null;
		shadowOf(activity).clickMenuItem(4);
		assertEquals(2, logs("Airpush").stream().filter("startSmartWallAd"::equals).count());
	}

	@Test
	public void exitAsksFirstThenStopsPlaybackAndFinishes() {
		PhoneRingActivity activity = launch();
		activity.getListView().performItemClick(null, 0, 0);
		deliverToService();

		// Item id 5 is Exit; answering No must close the dialog and keep the activity running.
		shadowOf(activity).clickMenuItem(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Closing the dialog is posted to the main looper, which must run before isShowing
		// changes.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Back asks the same question; Yes must queue MSG 3, which stops and clears the service's
		// player, and then finish the activity.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, shadowOf(app).peekNextStartedService().getIntExtra("MSG", 0));
		deliverToService();
		assertNull(PlayService.mp3Player);
		assertFalse(PlayService.isPlaying);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsAndAnalyticsRunBeforeTheListIsBuilt() {
		// The activity is built but not set up, so the logs cleared here hold only this launch's
		// calls.
		ActivityController<PhoneRingActivity> controller = Robolectric.buildActivity(PhoneRingActivity.class);
		ShadowLog.clear();

		controller.setup();
		assertEquals(10, controller.get().getListAdapter().getCount());
		// Each tag's list must match exactly, so an SDK call that is added, dropped or reordered
		// fails here; the numbers are the section ids passed to AdController.
		assertEquals(List.of("startPushNotification false", "startIconAd"), logs("Airpush"));
		assertEquals(List.of("loadNotification 672775833", "setAsynchTask true", "loadIcon 826739546",
				"setAsynchTask true"), logs("AdController"));
		assertEquals(List.of("onError", "setUpdateOnlyWifi false", "update", "onResume"), logs("MobclickAgent"));

		controller.pause();
		// onPause must come straight after the four launch calls, at index 4.
		assertEquals("onPause", logs("MobclickAgent").get(4));
	}

	/** An ad SDK whose push setup throws, as one may with no network. */
	@Implements(Airpush.class)
	public static class FailingAirpush {
		@Implementation
		protected void startPushNotification(boolean testMode) {
			throw new IllegalStateException("no network");
		}
	}

	@Test
	@Config(shadows = FailingAirpush.class)
	public void anAdSdkThatThrowsStillLeavesTheList() {
		// This passes only if the screen catches that exception and still builds all ten rows.
		assertEquals(10, launch().getListAdapter().getCount());
	}
}
