// Stand-in for the support library's FragmentActivity under a shrunk name: an android.app.Activity
// whose e() gives the fragment manager stand-in.
package android.support.v4.a;

import android.app.Activity;

public class l extends Activity {

	/** getSupportFragmentManager */
	public m e() {
		return new m(getFragmentManager());
	}
}
