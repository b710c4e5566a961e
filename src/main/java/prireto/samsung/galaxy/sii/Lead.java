package prireto.samsung.galaxy.sii;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Home tab: the latest feed's items by title. Tapping one opens its link in About.
 */
public class Lead extends ListActivity {
	public static AtomicBoolean loadingMoreItems = new AtomicBoolean(false);
	public static boolean no_more_items = false;
	/** The Home rows that loadItems made: each holds a title and a link. */
	public static final ArrayList<String[]> items = new ArrayList<String[]>();

	protected List<String[]> rows;

	/**
	 * Fetches splash.late_site_name into splash.lead_feed (null when it can't be reached) and
	 * makes its items into rows: true replaces the rows held, false adds those not held yet.
	 */
	public static void loadItems(Context context, downloadMan dm, serverCom scom, boolean replaceFirstPage) {
		try {
			splash.lead_feed = scom.getAns(splash.late_site_name, "", "");
		} catch (IOException e) {
			Log.e("Lead", "Can't load " + splash.late_site_name, e);
			splash.lead_feed = null;
			return;
		}
		List<String[]> got = parseItems(splash.lead_feed);
		no_more_items = got.isEmpty();
		synchronized (items) {
			if (replaceFirstPage)
				items.clear();
			for (String[] item : got)
				if (!holds(item[1]))
					items.add(item);
		}
	}

	private static boolean holds(String link) {
		for (String[] item : items)
			if (item[1].equals(link))
				return true;
		return false;
	}

	/** The title and link of each item of an RSS feed; none when the text is not a feed. */
	static List<String[]> parseItems(String feed) {
		List<String[]> got = new ArrayList<String[]>();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(feed));
			String[] item = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && p.getName().equals("item"))
					item = new String[] {"", ""};
				else if (e == XmlPullParser.START_TAG && item != null && p.getName().equals("title"))
					item[0] = p.nextText();
				else if (e == XmlPullParser.START_TAG && item != null && p.getName().equals("link"))
					item[1] = p.nextText();
				else if (e == XmlPullParser.END_TAG && p.getName().equals("item")) {
					got.add(item);
					item = null;
				}
			}
		} catch (Exception e) {
			Log.e("Lead", "Not a feed", e);
		}
		return got;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load();
	}

	protected void load() {
		synchronized (items) {
			show(new ArrayList<String[]>(items));
		}
	}

	/** Lists the rows by title; the loading dialog goes once they are there. */
	protected void show(List<String[]> rows) {
		this.rows = rows;
		List<String> titles = new ArrayList<String>();
		for (String[] row : rows)
			titles.add(row[0]);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		if (Drip.dialog != null)
			Drip.dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rows != null && Drip.dialog != null)
			Drip.dialog.dismiss();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent().setClass(this, About.class).putExtra("site_name", rows.get(position)[1]));
		splash.articlesViewed++;
		// Once enough articles are read, the rate popup shows on the Drip window until the app is
		// rated (1) or given feedback (2).
		if (splash.articlesViewed >= splash.rateAppThreshold && splash.rateAction != 1 && splash.rateAction != 2)
			splash.createRateDialog(splash.rateAppDialog, getParent(), Drip.getAppVersion(this)).show();
	}
}
