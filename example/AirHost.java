import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the AIR runtime's part, and no more, under Robolectric: loads the extension that the calls
 * file (-Dcalls) names on its first line, gives its context an activity, calls its functions by
 * name, one line a call ("name|arg|arg..."), and prints each result and each status event.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

	@Test
	public void run() throws Exception {
		List<String> lines = new ArrayList<String>();
		// Blank lines are dropped and the rest trimmed, so the first line left is always the
		// extension's class name and every later one is a call.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (!line.trim().isEmpty()) lines.add(line.trim());
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The named class must implement FREExtension and have a no-argument constructor, or this
		// throws before any call runs.
		FREExtension extension = (FREExtension) Class.forName(lines.get(0)).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext context = extension.createContext("");
		// The activity is set before the functions are fetched, since a function such as init
		// reads it through getActivity.
		context.setActivity(activity);
		Map<String, FREFunction> functions = context.getFunctions();
		int printed = 0;
		for (String line : lines.subList(1, lines.size())) {
			// The -1 limit keeps trailing empty fields: "f|a|" gives parts {"f","a",""}, so f gets
			// two arguments, the second an empty string.
			String[] parts = line.split("\\|", -1);
			FREObject[] args = new FREObject[parts.length - 1];
			for (int i = 1; i < parts.length; i++) args[i - 1] = toObject(parts[i]);
			// An unknown function name gives null from the map and a NullPointerException here.
			FREObject result = functions.get(parts[0]).call(context, args);
			settle(context);
			System.out.println(line + " -> " + result);
			List<String[]> events = context.getStatusEvents();
			// printed carries over between calls, so each line prints only the events it added.
			for (; printed < events.size(); printed++) {
				System.out.println("  event " + events.get(printed)[0] + ": " + events.get(printed)[1]);
			}
		}
		extension.dispose();
	}

	private static FREObject toObject(String text) throws Exception {
		// "true"/"false" become Booleans, "12" an Integer, "1.5" a Double; anything else, such as
		// "1e3" or ".5", stays a string. A run of digits beyond the int range matches and then
		// throws NumberFormatException.
		if (text.equals("true") || text.equals("false")) return FREObject.newObject(Boolean.parseBoolean(text));
		if (text.matches("-?\\d+")) return FREObject.newObject(Integer.parseInt(text));
		if (text.matches("-?\\d+\\.\\d+")) return FREObject.newObject(Double.parseDouble(text));
		return FREObject.newObject(text);
	}

	/** Runs the main looper until background work has stopped adding to it or to the events. */
	private static void settle(FREContext context) throws InterruptedException {
		// This returns only after ten rounds in a row with no new event. The first round never
		// counts because seen starts at -1, so it always takes at least 11 rounds, about 330 ms.
		int quiet = 0;
		int seen = -1;
		while (quiet < 10) {
			shadowOf(Looper.getMainLooper()).idle();
			int now = context.getStatusEvents().size();
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
			Thread.sleep(30);
		}
	}
}
