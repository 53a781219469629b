/* Stand-in for the Domob ad SDK's banner event listener (obfuscated name kept): the callbacks the app implements. */
package cn.domob.android.ads;

import android.content.Context;

public interface h {
	/** ad returned */
	void a();

	/** ad request failed */
	void b();

	/** overlay presented */
	void c();

	/** overlay dismissed */
	void d();

	/** user left the application */
	void e();

	/** ad clicked */
	void f();

	/** current context */
	Context g();
}
