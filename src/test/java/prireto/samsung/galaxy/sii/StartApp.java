/*
 * Runs the app once and prints it as text. start() drives AppHost through newProcess, open,
 * runBackground and follow. Each screen goes to print(Activity), which walks the window's decor
 * view depth first through print(View, String) and then lists the dialogs still showing.
 */
package prireto.samsung.galaxy.sii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the app started from its launcher under Robolectric, against the feed
 * server replacement, printing what splash and then Drip show. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.newProcess();
		Activity shown = AppHost.open();
		print(shown);
		AppHost.runBackground();
		// The first screen also finishes on a good start, so only a toast marks a failed one; the
		// toast is printed only when both hold.
		if (shown.isFinishing() && ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		Drip drip = AppHost.follow(Drip.class).get();
		print(drip);
		System.out.println("Current tab: " + drip.getTabHost().getCurrentTabTag());
	}

	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		// ShadowDialog keeps every dialog ever shown, so isShowing drops dismissed ones.
		// ProgressDialog extends AlertDialog, so the message cast holds for both; only the title
		// is left out.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				System.out.println("  Dialog: " + (dialog instanceof ProgressDialog ? "" : shadowOf((AlertDialog) dialog).getTitle() + ": ")
						+ shadowOf((AlertDialog) dialog).getMessage());
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only positive ids are looked up, since View.NO_ID is -1. An empty id also keeps a
		// group's children at the same indent, so unnamed wrapper layouts add no depth.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
		// Order matters: any TextView subclass prints as text, an ImageView without a drawable
		// prints nothing, and AdapterView is tested before ViewGroup so rows print as items.
		if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + "\"" + ((TextView) view).getText() + "\"");
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + "Image " + id);
		else if (view instanceof WebView)
			System.out.println(indent + "Web page " + shadowOf((WebView) view).getLastLoadedUrl());
		else if (view instanceof AdapterView)
			for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
				System.out.println(indent + "Row: " + ((AdapterView<?>) view).getItemAtPosition(i));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
	}
}
