package prireto.samsung.galaxy.sii;

import android.content.Intent;

/**
 * A tab's name and the intent of the screen it shows.
 */
public class NameIntentPair {
	private final String name;
	private final Intent intent;

	public NameIntentPair(String name, Intent intent) {
		this.name = name;
		this.intent = intent;
	}

	public String getName() {
		return name;
	}

	public Intent getIntent() {
		return intent;
	}
}
