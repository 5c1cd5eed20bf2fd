package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, through the manifest's launcher activity, with the servers'
 * stand-in up, and prints what the home screen shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppCase {
	@Test
	public void start() throws Exception {
		// Gives null if the manifest declares no launcher activity, and the next line then throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("zf.works.WorldCup");
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(main, launch).setup().get();
		// Nothing is asserted: the test passes as long as the screen starts and these views exist.
		System.out.println(home.getTitle());
		for (int id : new int[] {R.id.home, R.id.place, R.id.activity, R.id.around}) {
			// Each of these ids must be a Button.
			System.out.println("[" + ((Button) home.findViewById(id)).getText() + "]");
		}
		System.out.println("-- ha");
		for (String row : rows(home, R.id.ha, R.id.name)) System.out.println("  " + row);
		System.out.println("-- hotpavilion");
		for (String row : rows(home, R.id.hotpavilion, R.id.name)) System.out.println("  " + row);
	}
}
