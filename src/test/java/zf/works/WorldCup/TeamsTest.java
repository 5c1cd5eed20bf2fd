/*
 * Follows the team screens: around lists teams, a row opens picture for that team, and a picture
 * row opens item for one of its entries. Each step's intent extras carry the Id, page and names
 * that the next screen reads.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsTest extends AppCase {
	@Test
	public void teamsMergeTheServersPages() {
		around teams = Robolectric.buildActivity(around.class).setup().get();
		assertEquals(Arrays.asList("南非", "墨西哥", "西班牙", "荷兰", "德国", "阿根廷"), rows(teams, R.id.around, R.id.name1));
		Intent intent = click(teams, R.id.around, 5);
		assertStarts(picture.class, intent);
		assertEquals("6", intent.getStringExtra("Id"));
		// The sixth team, position 5, came from the server's second page, so its intent carries
		// page "2" along with its Id "6".
		assertEquals("2", intent.getStringExtra("page"));
		assertEquals("阿根廷", intent.getStringExtra("name"));
	}

	@Test
	public void teamPageListsItsItemsAndPicture() {
		Intent open = new Intent().putExtra("Id", "3").putExtra("page", "1").putExtra("name", "西班牙");
		picture team = Robolectric.buildActivity(picture.class, open).setup().get();
		assertEquals("西班牙", ((TextView) team.findViewById(R.id.topic)).getText().toString());
		assertEquals(Arrays.asList("简介", "主教练", "本届成绩"), rows(team, R.id.picture, R.id.name1));
		ImageView pic = team.findViewById(R.id.pic);
		// The topic comes from the name extra, and the picture's top-left pixel must match the
		// team's image.
		assertEquals(0xffc60b1e, ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(0, 0));
		Intent intent = click(team, R.id.picture, 1);
		assertStarts(item.class, intent);
		assertEquals("3", intent.getStringExtra("Id"));
		// The item intent keeps the team Id and passes the clicked row's text as item_name.
		assertEquals("主教练", intent.getStringExtra("item_name"));
	}

	@Test
	public void itemShowsTheContentOfThatTeamsItem() {
		Intent open = new Intent().putExtra("Id", "4").putExtra("item_name", "主教练");
		item coach = Robolectric.buildActivity(item.class, open).setup().get();
		assertEquals("主教练", ((TextView) coach.findViewById(R.id.topic)).getText().toString());
		assertEquals("范马尔维克", ((TextView) coach.findViewById(R.id.item_desc)).getText().toString());
	}
}
