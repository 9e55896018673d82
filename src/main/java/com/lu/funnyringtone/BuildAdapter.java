/*
 * Turns titles into a list adapter: each putTitle call adds a map with one "title" entry, and
 * buildSimpleAdapter binds that key to the platform's one-line text row.
 */
package com.lu.funnyringtone;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the list's titles and builds its adapter, one row a title in the order given.
 */
public class BuildAdapter {
	private final Context context;
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public BuildAdapter(Context context) {
		this.context = context;
	}

	public void putTitle(String title) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("title", title);
		rows.add(row);
	}

	public SimpleAdapter buildSimpleAdapter() {
		// The key and view-id arrays pair by index, so the "title" value fills text1.
		return new SimpleAdapter(context, rows, android.R.layout.simple_list_item_1,
				new String[] { "title" }, new int[] { android.R.id.text1 });
	}
}
