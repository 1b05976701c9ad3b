// Stand-in for the support library's FragmentManager under a shrunk name: hands on to
// android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class m {
	private final FragmentManager manager;

	m(FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction */
	public n a() {
		return new n(manager.beginTransaction());
	}
}
