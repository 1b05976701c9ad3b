// Stand-in for the support library's DrawerLayout under its shrunk name: a FrameLayout whose child
// with layout_gravity left is the drawer, hidden while closed. Opening and closing tell the listener
// at once; there is no animation and no swiping.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class e extends FrameLayout {
	private i listener;

	public e(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (isDrawer(child, Gravity.LEFT)) child.setVisibility(GONE);
		}
	}

	private static boolean isDrawer(View child, int gravity) {
		int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
		return (childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	/** setDrawerListener */
	public void setDrawerListener(i listener) {
		this.listener = listener;
	}

	/** openDrawer */
	public void h(View drawerView) {
		drawerView.setVisibility(VISIBLE);
		if (listener != null) {
			listener.a(drawerView, 1f);
			listener.a(drawerView);
		}
	}

	/** closeDrawer */
	public void i(View drawerView) {
		drawerView.setVisibility(GONE);
		if (listener != null) {
			listener.a(drawerView, 0f);
			listener.b(drawerView);
		}
	}

	/** isDrawerOpen */
	public boolean e(int gravity) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (isDrawer(child, gravity)) return child.getVisibility() == VISIBLE;
		}
		return false;
	}

	/** The drawer listener base class: onDrawerSlide, onDrawerStateChanged, onDrawerOpened, onDrawerClosed. */
	public static class i {
		public void a(View drawerView, float slideOffset) {
		}

		public void a(int newState) {
		}

		public void a(View drawerView) {
		}

		public void b(View drawerView) {
		}
	}
}
