package prireto.samsung.galaxy.sii;

import android.content.Context;

/**
 * One named string setting of the app, kept in the "Settings" preferences.
 */
public class Settings {
	private final String name;

	public Settings(String name) {
		this.name = name;
	}

	/** The stored value, or the literal "" when none is stored. */
	public String ReadSettings(Context context) {
		return context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString(name, "");
	}

	public void WriteSettings(Context context, String value) {
		context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString(name, value).commit();
	}
}
