/*
 * Opens list2 as a venue group and as a tag search, and checks that its list rows and its
 * AutoCompleteTextView suggestions hold the same strings, and what a row click sends to single.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class List2Test extends AppCase {
	/**
	 * Reads every item of the text field's adapter, in order, so it can be compared with the list
	 * rows.
	 */
	static List<Object> suggestions(list2 screen) {
		ListAdapter adapter = ((AutoCompleteTextView) screen.findViewById(R.id.myAutoCompleteTextView)).getAdapter();
		List<Object> texts = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) texts.add(adapter.getItem(i));
		return texts;
	}

	@Test
	public void groupListsItsEntriesAndSuggestsThem() {
		Intent open = new Intent().putExtra("Flag", "place").putExtra("selected", 0).putExtra("name", "洛夫特斯球场");
		list2 group = Robolectric.buildActivity(list2.class, open).setup().get();
		List<String> entries = Arrays.asList("s0", "座位：约50000个", "小组赛：5场", "s0.xml");
		assertEquals(entries, rows(group, R.id.list2, R.id.name1));
		assertEquals(entries, suggestions(group));
		Intent intent = click(group, R.id.list2, 0);
		assertStarts(single.class, intent);
		assertEquals("place", intent.getStringExtra("Flag"));
		// For a venue group the click sends the venue name from the name extra as selected, not
		// the clicked entry "s0".
		assertEquals("洛夫特斯球场", intent.getStringExtra("selected"));
	}

	@Test
	public void tagSearchListsShanghaiActivities() {
		Intent open = new Intent().putExtra("Flag", "tag").putExtra("selected", "世界杯观赛").putExtra("name", "世界杯观赛");
		list2 search = Robolectric.buildActivity(list2.class, open).setup().get();
		List<String> found = Arrays.asList("外滩看球夜", "世博园球迷广场");
		assertEquals(found, rows(search, R.id.list2, R.id.name1));
		assertEquals(found, suggestions(search));
		Intent intent = click(search, R.id.list2, 1);
		assertStarts(single.class, intent);
		assertEquals("web", intent.getStringExtra("Flag"));
		// A tag search row opens single with Flag "web", and selected is the activity's server id:
		// row 1 gives "11".
		assertEquals("11", intent.getStringExtra("selected"));
	}
}
