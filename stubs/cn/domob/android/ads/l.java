/* Stand-in for the Domob ad SDK's banner view (obfuscated name kept): a plain empty placeholder
 * of the requested size ("WxH" in dp); it requests and shows no ads and fires no events. */
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class l extends RelativeLayout {
	private h listener;

	public l(Context context, String publisherId, String size) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int height = 50;
		int x = size == null ? -1 : size.indexOf('x');
		if (x > 0) {
			try {
				height = Integer.parseInt(size.substring(x + 1).trim());
			} catch (NumberFormatException e) { }
		}
		setMinimumHeight((int) (height * density));
	}

	/** setAdEventListener */
	public void a(h listener) {
		this.listener = listener;
	}
}
