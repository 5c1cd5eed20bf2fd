package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServiceStub;

/** Runs the app's screens under Robolectric with the servers' stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	@BeforeClass
	public static void startServers() throws Exception {
		ServiceStub.start();
	}

	/** The text that each row of a list shows in the view with the given id. */
	static List<String> rows(Activity screen, int list, int text) {
		ListView view = screen.findViewById(list);
		ListAdapter adapter = view.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row for each position. The view with the text id
			// must be a TextView or the cast fails.
			rows.add(((TextView) adapter.getView(i, null, view).findViewById(text)).getText().toString());
		}
		return rows;
	}

	/** Clicks a row of a list and returns the intent that the click started. */
	static Intent click(Activity screen, int list, int position) {
		ListView view = screen.findViewById(list);
		// No row view is passed, and the row's id is given as its position.
		view.performItemClick(null, position, position);
		return started(screen);
	}

	/** The intent of the next activity that a screen started. */
	static Intent started(Activity screen) {
		// Robolectric removes the intent it returns, so each call gives the next one started, or
		// null when none is left.
		return shadowOf(screen).getNextStartedActivity();
	}

	static void assertStarts(Class<?> screen, Intent intent) {
		// Only the target class is checked. A null intent (nothing started) fails with a
		// NullPointerException.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
