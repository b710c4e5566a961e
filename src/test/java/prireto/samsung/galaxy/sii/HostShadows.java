package prireto.samsung.galaxy.sii;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Where stock Robolectric differs from a device below API 21, these let the app's own code run.
 */
public class HostShadows {

	/** A device below API 21 starts implicit service intents, such as C2DM's. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ImplicitServiceIntents extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
		}
	}

	// Empty shadows: the real TabHost, ActivityGroup and TabActivity start each tab's activity.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's activity has the ActivityGroup that runs it as its parent, as on a device. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
