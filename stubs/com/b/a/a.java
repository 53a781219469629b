/* Stand-in for the analytics SDK's page hooks (called from BaseActivity onPause/onResume). It
 * reports nothing. */
package com.b.a;

import android.content.Context;

public final class a {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
