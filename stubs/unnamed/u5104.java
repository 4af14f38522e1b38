// Stand-in for an outside app-protection hook whose code is not part of this project.
// Splash calls it first; here it does nothing.
package unnamed;

import android.content.Context;

public class u5104 {
	public static void 三(Context context) {
	}
}
