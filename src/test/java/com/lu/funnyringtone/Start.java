/*
 * Runs the list screen once as a manual entry point and prints each row's "title" to standard
 * output in adapter order. It asserts nothing, so it passes whenever the activity sets up.
 */
package com.lu.funnyringtone;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: launches PhoneRingActivity under Robolectric as the launcher does and prints its rows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		PhoneRingActivity activity = Robolectric.buildActivity(PhoneRingActivity.class).setup().get();
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println(((Map<?, ?>) adapter.getItem(i)).get("title"));
		}
	}
}
