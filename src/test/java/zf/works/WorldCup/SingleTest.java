/*
 * Opens single for a venue and for server activities, checking its fact rows and its picture, plus
 * the error result when the server has no such activity.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SingleTest extends AppCase {
	static single open(String flag, String selected) {
		Intent intent = new Intent().putExtra("Flag", flag).putExtra("selected", selected);
		return Robolectric.buildActivity(single.class, intent).setup().get();
	}

	/**
	 * Compares pictures by the top-left pixel of the si view's bitmap.
	 */
	static int photo(single page) {
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.si)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void venuePageShowsItsPhotoAndFacts() {
		single venue = open("place", "s3");
		// The venue picture is the local drawable that selected names, "s3" here.
		assertEquals(BitmapFactory.decodeResource(venue.getResources(), R.drawable.s3).getPixel(0, 0), photo(venue));
		assertEquals(Arrays.asList("姆博贝拉球场", "城市：内尔斯普雷特", "座位：约46000个", "启用：2009年", "小组赛：4场", "淘汰赛：无",
				"看台柱子形似长颈鹿，离克鲁格国家公园不远。"), rows(venue, R.id.single, R.id.name1));
	}

	@Test
	public void activityPageShowsTheServersDetails() {
		single match = open("activity", "5");
		assertEquals(Arrays.asList("地址：德班球场", "开始：2010-06-13 20:30", "结束：2010-06-13 22:30", "D组第一轮，德国4比0大胜。"),
				rows(match, R.id.single, R.id.name1));
		// This pixel is expected from the picture loaded for activity 5, not from a bundled
		// drawable.
		assertEquals(0xffc8501e, photo(match));
	}

	@Test
	public void activityWithoutPictureShowsTheDefault() {
		single event = open("activity", "12");
		assertEquals(BitmapFactory.decodeResource(event.getResources(), R.drawable.worldcup2010).getPixel(0, 0), photo(event));
	}

	@Test
	public void unknownActivityEndsWithAnError() {
		single missing = open("activity", "999");
		// The stub server answers 404 for an id with no record; the test expects single to turn
		// the resulting FileNotFoundException into result code 99 with the message in the error
		// extra, and to finish.
		assertEquals(99, shadowOf(missing).getResultCode());
		assertTrue(shadowOf(missing).getResultIntent().getStringExtra("error").contains("FileNotFoundException"));
		assertTrue(missing.isFinishing());
	}
}
