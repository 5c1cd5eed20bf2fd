/*
 * Opens list1 with the "place" or the "activity" Flag and checks the title, the rows, the page
 * each row came from and the extras a row click passes on to single.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class List1Test extends AppCase {
	/**
	 * The Flag extra alone picks what list1 shows; no other extra is set.
	 */
	static list1 open(String flag) {
		return Robolectric.buildActivity(list1.class, new Intent().putExtra("Flag", flag)).setup().get();
	}

	@Test
	public void venuesOpenTheirLocalPages() {
		list1 venues = open("place");
		assertEquals("比赛场馆", ((TextView) venues.findViewById(R.id.topic)).getText().toString());
		assertEquals(Arrays.asList("洛夫特斯球场", "莫卡巴球场", "皇家班佛肯球场", "姆博贝拉球场", "自由州球场",
				"埃利斯公园球场", "德班球场", "绿点球场", "曼德拉湾球场"), rows(venues, R.id.list1, R.id.name));
		Intent intent = click(venues, R.id.list1, 8);
		assertStarts(single.class, intent);
		assertEquals("place", intent.getStringExtra("Flag"));
		// The selected key follows the row position, so the ninth row, position 8, gives "s8", and
		// its name goes along too.
		assertEquals("s8", intent.getStringExtra("selected"));
		assertEquals("曼德拉湾球场", intent.getStringExtra("name"));
	}

	@Test
	public void scheduleMergesThePagesInOrder() {
		list1 schedule = open("activity");
		assertEquals(Arrays.asList("南非 vs 墨西哥", "乌拉圭 vs 法国", "阿根廷 vs 尼日利亚", "英格兰 vs 美国", "德国 vs 澳大利亚",
				"荷兰 vs 丹麦", "西班牙 vs 瑞士", "荷兰 vs 西班牙（决赛）"), rows(schedule, R.id.list1, R.id.name));
		ListView list = schedule.findViewById(R.id.list1);
		List<Object> pages = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) pages.add(((Map<?, ?>) list.getItemAtPosition(i)).get("page"));
		// Eight rows split as five from page "1" and three from page "2", which matches the
		// server's page size of 5; each row's adapter item is a map whose "page" entry records its
		// page.
		assertEquals(Arrays.asList("1", "1", "1", "1", "1", "2", "2", "2"), pages);
		Intent intent = click(schedule, R.id.list1, 6);
		assertStarts(single.class, intent);
		assertEquals("activity", intent.getStringExtra("Flag"));
		assertEquals("7", intent.getStringExtra("selected"));
	}
}
