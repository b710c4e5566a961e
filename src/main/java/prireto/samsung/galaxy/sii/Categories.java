package prireto.samsung.galaxy.sii;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Categories tab: the popular feed at the site_name extra, listed and tapped as in Lead. While
 * it shows, the popular bar switches it to the Weekly, Monthly or Highlights feed of Drip.tabs.
 */
public class Categories extends Lead implements View.OnClickListener {
	// By the category extra: 0 weekly, 1 monthly, 2 top.
	private static final String[] PERIODS = {"Weekly", "Monthly", "Highlights"};
	private static final int[] PERIOD_VIEWS = {R.id.weekly, R.id.monthly, R.id.highlights};

	@Override
	protected void load() {
		int category = getIntent().getIntExtra("category", 0);
		for (int i = 0; i < PERIOD_VIEWS.length; i++) {
			View period = Drip.pop_bar.findViewById(PERIOD_VIEWS[i]);
			period.setOnClickListener(this);
			period.setSelected(i == category);
		}
		new AsyncTask<String, Void, List<String[]>>() {
			@Override
			protected List<String[]> doInBackground(String... site_name) {
				try {
					return parseItems(Drip.scom.getAns(site_name[0], "", ""));
				} catch (IOException e) {
					Log.e("Categories", "Can't load " + site_name[0], e);
					return new ArrayList<String[]>();
				}
			}

			@Override
			protected void onPostExecute(List<String[]> rows) {
				show(rows);
			}
		}.execute(getIntent().getStringExtra("site_name"));
	}

	public void onClick(View v) {
		for (int i = 0; i < PERIOD_VIEWS.length; i++)
			if (v.getId() == PERIOD_VIEWS[i])
				for (NameIntentPair tab : Drip.tabs)
					if (tab.getName().equals(PERIODS[i])) {
						setIntent(tab.getIntent());
						load();
					}
	}

	@Override
	public void onResume() {
		super.onResume();
		Drip.pop_bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Drip.pop_bar.setVisibility(View.GONE);
	}
}
