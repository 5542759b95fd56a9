/*
 * Static helpers for the tests. open builds an activity through its full lifecycle, and next
 * rebuilds the screen an activity started from its recorded Intent after checking its class. tap
 * clicks a view by id and then idles the main looper so posted work runs first. text, prefs, cells
 * and assertAscending read screen state for assertions.
 */
package com.CyneRex.BingoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Opens the app's screens from the Intents the app itself starts, as the device does. */
final class Screens {
	static <T extends Activity> T open(Class<T> type) {
		// setup() runs create, start and resume, so the screen is fully shown before it is
		// returned.
		return Robolectric.buildActivity(type).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that `from` started last, built from its Intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Reading the Intent consumes it, so a second call returns the next one or null. If
		// nothing was started, the null Intent makes the test fail here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets work the click posted finish before the test asserts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE);
	}

	/** The grid's cells, row by row. */
	static List<Button> cells(Activity activity, int tableId) {
		// Each child of the table must be a TableRow of Buttons, or the cast fails.
		List<Button> cells = new ArrayList<>();
		TableLayout table = (TableLayout) activity.findViewById(tableId);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				cells.add((Button) row.getChildAt(c));
		}
		return cells;
	}

	static void assertAscending(List<Button> cells) {
		// The order must be strictly ascending, so a duplicate number fails too. Non-numeric cell
		// text fails in parseInt.
		for (int i = 1; i < cells.size(); i++)
			assertTrue(Integer.parseInt(cells.get(i - 1).getText().toString()) < Integer.parseInt(cells.get(i).getText().toString()));
	}
}
