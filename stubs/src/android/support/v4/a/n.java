// Stand-in for the support library's FragmentTransaction under a shrunk name: hands on to
// android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class n {
	private final FragmentTransaction transaction;

	n(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** remove */
	public n b(k fragment) {
		transaction.remove(fragment);
		return this;
	}

	/** commit */
	public int c() {
		return transaction.commit();
	}
}
