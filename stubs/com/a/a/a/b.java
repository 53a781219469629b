/* Stand-in for the BestPay lite plugin's helper. No payment client is installed, so it never
 * starts one: a(...) answers null and the order stays unpaid. */
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;

public class b {
	public Intent a(a order, int rawResId, Activity activity) {
		return null;
	}
}
