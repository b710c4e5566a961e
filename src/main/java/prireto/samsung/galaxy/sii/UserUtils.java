package prireto.samsung.galaxy.sii;

import android.content.Context;

public class UserUtils {

	/**
	 * Stores the current locale. Returns true when another locale was stored before, so the
	 * notification registration is redone.
	 */
	public static boolean saveLocale(Context context) {
		Settings locale = new Settings("Locale");
		String before = locale.ReadSettings(context);
		String now = context.getResources().getConfiguration().locale.toString();
		locale.WriteSettings(context, now);
		return before.length() > 0 && !before.equals(now);
	}
}
