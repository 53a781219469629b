/* Stand-in for the social-share SDK's QZone sign-on handler; no sign-in is made. */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity) {
		// The activity is ignored here; the real handler signs in through it.
		super(0x5101);
	}
}
