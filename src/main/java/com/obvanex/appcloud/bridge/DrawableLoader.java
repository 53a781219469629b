/*
 * Looks up a drawable by resource name in the calling app's own package. It returns null when no
 * such drawable exists or the package can't be resolved.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
	public static Drawable getDrawable(Context context, String name) {
		return loadDrawable(context, context.getPackageName(), name);
	}

	private static Drawable loadDrawable(Context context, String packageName,
			String drawableName) {
		Drawable d = null;
		try {
			Resources r = context.getPackageManager().getResourcesForApplication(packageName);
			int id = r.getIdentifier(drawableName, "drawable", packageName);
			// getIdentifier returns 0 for an unknown name, which leaves d null.
			if (id != 0) {
				d = r.getDrawable(id);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return d;
	}
}
