/*
 * Checks by reflection that every public int in R.drawable, R.layout, R.raw and R.id resolves to a
 * packaged resource of the same type and name.
 */
package zf.works.WorldCup;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyConstantNamesThePackagedResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : new Class<?>[] {R.drawable.class, R.layout.class, R.raw.class, R.id.class}) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				// For example R.drawable.s3 must come back as "drawable/s3"; getInt(null) works
				// because the fields are static.
				assertEquals(type.getSimpleName() + "/" + field.getName(), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}
}
