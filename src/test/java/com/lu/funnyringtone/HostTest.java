/*
 * Base class for the Robolectric tests. Before each test it resets the static state that the app
 * and PlayService share, and it makes every media source one second long while recording each one
 * in played. It also creates one PlayService. deliverToService then feeds that service the intents
 * the app starts, and asset builds the DataSource that a ring asset would be played from, for
 * comparison with played.
 */
package com.lu.funnyringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's setup for the app's tests: fresh statics, a media player that knows each track
 * (one second long), and one running PlayService that gets the intents the app starts.
 */
abstract class HostTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<DataSource> played = new ArrayList<DataSource>();
	ServiceController<PlayService> service;

	@Before
	public void setUpHost() {
		// Statics outlive a test, so without these resets a choice or player from one test would
		// carry into the next.
		AppConstant.MP3INFO.mp3info = null;
		PlayService.isPlaying = false;
		PlayService.isPause = true;
		PlayService.isReleased = false;
		PlayService.mp3Player = null;
		// Keys each asset descriptor by its offset alone, so the DataSource built in asset equals
		// the one the player got for the same file.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		service = Robolectric.buildService(PlayService.class).create();
	}

	/** Hands the next service intent that the app started to PlayService, as the system would. */
	void deliverToService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Fails if the next queued start went to any service other than PlayService.
		assertEquals(PlayService.class.getName(), intent.getComponent().getClassName());
		service.withIntent(intent).startCommand(0, 0);
	}

	DataSource asset(String name) throws IOException {
		AssetFileDescriptor afd = app.getAssets().openFd("ring/" + name);
		return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	}
}
