// Stand-in for the support library's Fragment under its shrunk name: hands on to android.app.Fragment.
// The framework's callbacks call the shrunk names that the project's fragments override.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends Fragment {

	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** onAttach */
	public void a(Activity activity) {
	}

	/** onActivityCreated */
	public void d(Bundle savedInstanceState) {
	}

	/** onStart */
	public void c() {
	}

	/** onResume */
	public void e() {
	}

	/** onSaveInstanceState */
	public void e(Bundle outState) {
	}

	/** setUserVisibleHint */
	public void c(boolean isVisibleToUser) {
	}

	/** getActivity */
	public final l i() {
		return (l) getActivity();
	}

	/** getResources */
	public final Resources j() {
		return getResources();
	}

	/** getView */
	public final View r() {
		return getView();
	}

	/** getString */
	public final String a(int resId) {
		return getString(resId);
	}

	/** setHasOptionsMenu */
	public final void d(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		c();
	}

	@Override
	public void onResume() {
		super.onResume();
		e();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		e(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		c(isVisibleToUser);
	}
}
