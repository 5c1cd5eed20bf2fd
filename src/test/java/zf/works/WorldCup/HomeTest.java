/*
 * Checks the home screen Iease: its venue list and hot-activity list, where each row click leads,
 * and how hasInternet reads the active network. The hot list depends on the HTTP server that
 * AppCase starts before the class runs.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeTest extends AppCase {
	/**
	 * JUnit makes a new instance for each test method, so this initializer builds, creates, starts
	 * and resumes a separate Iease per test, and one test's clicks leave no started intents for
	 * another.
	 */
	Iease home = Robolectric.buildActivity(Iease.class).setup().get();

	@Test
	public void venuesOpenTheirLocalPages() {
		assertEquals(Arrays.asList("洛夫特斯球场", "莫卡巴球场", "皇家班佛肯球场", "姆博贝拉球场"), rows(home, R.id.ha, R.id.name));
		Intent intent = click(home, R.id.ha, 2);
		assertStarts(single.class, intent);
		assertEquals("place", intent.getStringExtra("Flag"));
		// Venue rows pass a selected key built from the row position, so position 2 gives "s2".
		assertEquals("s2", intent.getStringExtra("selected"));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		home.findViewById(R.id.place).performClick();
		Intent place = started(home);
		assertStarts(list1.class, place);
		assertEquals("place", place.getStringExtra("Flag"));
		home.findViewById(R.id.activity).performClick();
		Intent activity = started(home);
		assertStarts(list1.class, activity);
		assertEquals("activity", activity.getStringExtra("Flag"));
		home.findViewById(R.id.around).performClick();
		assertStarts(around.class, started(home));
	}

	@Test
	public void hotActivitiesComeFromTheServer() {
		assertEquals(Arrays.asList("南非 vs 墨西哥", "荷兰 vs 西班牙（决赛）", "世界杯开幕式"), rows(home, R.id.hotpavilion, R.id.name));
		Intent intent = click(home, R.id.hotpavilion, 1);
		assertStarts(single.class, intent);
		assertEquals("activity", intent.getStringExtra("Flag"));
		// Unlike venues, the selected extra here is the activity's server id, not its position:
		// row 1 carries "8".
		assertEquals("8", intent.getStringExtra("selected"));
	}

	@Test
	public void hasInternetFollowsTheActiveNetwork() {
		assertTrue(Iease.hasInternet(home));
		ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Iease.hasInternet(home));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(Iease.hasInternet(home));
	}
}
