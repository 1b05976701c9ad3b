// Stand-in for the support library's ContextCompat under its shrunk name: hands on to the framework.
package android.support.v4.b;

import android.content.Context;

public class a_2 {

	/** getColor: the colour of a colour resource. */
	public static int c(Context context, int id) {
		return context.getColor(id);
	}
}
