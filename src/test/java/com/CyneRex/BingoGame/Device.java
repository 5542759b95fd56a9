/*
 * Keeps a list of ActivityControllers that mirrors the phone's back stack. After each command,
 * settle repeatedly idles the main looper, builds the activities that were asked for and destroys
 * the ones that finished, then resumes the one below. show prints the top activity's visible
 * views, and any open dialog, as text. tap, pick and back act on the open dialog first, otherwise
 * on the top activity's view tree, which find searches depth-first.
 */
package com.CyneRex.BingoGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone for the app from a terminal: it starts the launcher activity, prints the screen
 * on top after each command read from standard input, and keeps the activity stack as a phone
 * does. Commands: tap X, pick X ITEM, back, wait N, quit. Not a test: the README's start command
 * runs it through main.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	/**
	 * The last element is the top activity. start pauses and stops the one below before adding a
	 * new one.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Counts the toasts already printed, so each settle prints only the latest toast shown since
	 * then.
	 */
	private int toastsSeen;

	public static void main(String[] args) {
		// Running through JUnitCore applies the Robolectric runner, which provides the Android
		// environment. The exit code is 0 only if run passed.
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// A bare Activity gives access to the package manager to find the app's launch Intent.
		Activity none = Robolectric.buildActivity(Activity.class).get();
		start(none.getPackageManager().getLaunchIntentForPackage(none.getPackageName()));
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop ends when the app's last activity finishes, when input ends, or on quit.
		while (!stack.isEmpty() && (line = in.readLine()) != null) {
			// The rest of the line after the command is what tap uses. pick splits it again into
			// spinner and item, so an item may contain spaces.
			String[] words = line.trim().split("\\s+", 2);
			String what = words.length > 1 ? words[1] : "";
			String[] pickWords = what.split("\\s+", 2);
			if (words[0].equals("quit"))
				break;
			else if (words[0].equals("tap"))
				tap(what);
			else if (words[0].equals("pick") && pickWords.length == 2)
				pick(pickWords[0], pickWords[1]);
			else if (words[0].equals("back"))
				back();
			else if (words[0].equals("wait") && what.matches("\\d+")) {
				// "wait N" runs N*10 steps of 100 ms and settles after each, so timers can run.
				// For example, "wait 3" gives 30 steps. It stops early once the app has ended.
				for (int i = 0; i < Integer.parseInt(what) * 10 && !stack.isEmpty(); i++) {
					Thread.sleep(100);
					settle();
				}
			} else if (!words[0].isEmpty())
				System.out.println("unknown command: " + line.trim());
			settle();
			show();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still on screen counts. A dismissed latest dialog gives null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void start(Intent intent) throws ClassNotFoundException {
		// The previous top is paused and stopped before the new activity is set up, as on a phone.
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		// Needs an Intent with an explicit component, and settle only passes those.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Runs what is due on the main thread, then starts and ends activities as they asked. */
	private void settle() throws ClassNotFoundException {
		// Passes repeat until one of them starts and finishes nothing, since an activity set up
		// here may itself start or finish others.
		boolean changed = true;
		while (changed && !stack.isEmpty()) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			// Iterating over copies is needed because start and remove change the stack during the
			// loop.
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				Intent intent;
				while ((intent = shadowOf(controller.get()).getNextStartedActivity()) != null) {
					changed = true;
					// Only Intents for this package become activities. Others, such as store or
					// web links, are printed by their data URI.
					if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(controller.get().getPackageName()))
						start(intent);
					else
						System.out.println("opens " + intent.getData());
				}
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					changed = true;
					// Only the finishing top needs pause and stop and the resume of the one below.
					// Lower activities were already stopped.
					boolean wasTop = controller == stack.get(stack.size() - 1);
					if (wasTop)
						controller.pause().stop();
					controller.destroy();
					stack.remove(controller);
					if (wasTop && !stack.isEmpty())
						stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		// Only the latest toast text is printed, even if several toasts were shown since the last
		// settle.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void show() {
		if (stack.isEmpty()) {
			System.out.println("== the app has ended");
			return;
		}
		Activity activity = top();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity);
		AlertDialog dialog = dialog();
		if (dialog != null) {
			System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && button.isShown())
					System.out.println("  dialog button \"" + button.getText() + "\"");
			}
		}
	}

	private String name(View view, Activity activity) {
		if (view.getId() == View.NO_ID)
			return "";
		// Ids whose top byte is 0x7f are the app's resources and print by entry name. Other ids
		// below 0x01000000, such as generated ones, print as numbers, and the rest print nothing.
		if (view.getId() >>> 24 == 0x7f)
			return activity.getResources().getResourceEntryName(view.getId()) + " ";
		return view.getId() < 0x01000000 ? view.getId() + " " : "";
	}

	private void print(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = name(view, activity);
		// Each table row prints on one line. Every cell shows its name, text, background drawable
		// name and "off" when disabled. This assumes each cell is a TextView whose background was
		// created from a resource.
		if (view instanceof TableRow) {
			StringBuilder row = new StringBuilder("  row:");
			for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
				View cell = ((TableRow) view).getChildAt(i);
				row.append(" [").append(name(cell, activity).trim()).append(" \"").append(((TextView) cell).getText()).append('"').append(' ').append(activity.getResources().getResourceEntryName(shadowOf(cell.getBackground()).getCreatedFromResId())).append(cell.isEnabled() ? "" : " off").append(']');
			}
			System.out.println(row);
		} else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), activity);
		} else if (view instanceof Spinner)
			System.out.println("  spinner " + name + "= " + ((Spinner) view).getSelectedItem());
		else if (view instanceof CompoundButton)
			System.out.println("  " + (view instanceof android.widget.RadioButton ? "radio " : "check ") + name + "\"" + ((TextView) view).getText() + "\" " + (((CompoundButton) view).isChecked() ? "[x]" : "[ ]"));
		else if (view instanceof Button)
			System.out.println("  button " + name + "\"" + ((Button) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)"));
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  text " + name + "\"" + ((TextView) view).getText() + "\"");
		else if (view instanceof AdView)
			System.out.println("  ad banner " + (view.getWidth() > 0 ? "shown" : "empty"));
	}

	/** The shown view of the top activity named by id name, number id or button text. */
	private View find(View view, String what, Activity activity) {
		// Hidden subtrees are skipped, so a hidden view cannot be found or tapped.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// A view matches by id name, numeric id or button text. The first match in depth-first
		// order wins.
		if (name(view, activity).trim().equals(what) || (view instanceof Button && ((Button) view).getText().toString().equals(what)))
			return view;
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what, activity);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void tap(String what) {
		// While a dialog shows, taps go only to its buttons, as with a modal dialog.
		AlertDialog dialog = dialog();
		if (dialog != null) {
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && button.isShown() && button.getText().toString().equals(what)) {
					button.performClick();
					return;
				}
			}
			System.out.println("no button \"" + what + "\" in the dialog");
			return;
		}
		View view = find(top().getWindow().getDecorView(), what, top());
		if (view == null)
			System.out.println("no view \"" + what + "\" on this screen");
		else if (!view.isEnabled())
			System.out.println("\"" + what + "\" is disabled");
		else
			view.performClick();
	}

	private void pick(String what, String item) {
		View view = find(top().getWindow().getDecorView(), what, top());
		// Fails when no spinner is found or when a dialog is open.
		if (!(view instanceof Spinner) || dialog() != null) {
			System.out.println("no spinner \"" + what + "\" on this screen");
			return;
		}
		Spinner spinner = (Spinner) view;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				// The settle after each command runs whatever the new selection posts.
				spinner.setSelection(i);
				return;
			}
		}
		System.out.println("no item \"" + item + "\" in " + what);
	}

	private void back() {
		AlertDialog dialog = dialog();
		// A Back press is sent as key down then key up, to the open dialog if any, else to the top
		// activity.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null)
				dialog.dispatchKeyEvent(key);
			else
				top().dispatchKeyEvent(key);
		}
	}
}
