/*
 * Hosts the crop editor screen. In onStart it builds a CropView from the bitmap passed to
 * setBitmap and adds it to the inflated layout. Eleven aspect-ratio buttons and three action
 * buttons all go to one click handler. A ratio button switches the view's mode and restyles the
 * button row. OK or apply sends the selected rectangle, in bitmap pixels, to the CropListener, and
 * cancel reports cancellation. setBitmap and setListener have to be called before onStart: the
 * view is built from the bitmap at that point, and the listener is invoked directly.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.kindo.photoeditor.R;

public class CropFragment extends Fragment {
	/**
	 * Set to true in onStart. notifyCropped and notifyCancelled do nothing until then, while
	 * cancel calls the listener regardless.
	 */
	boolean ready=false;
	Button[] modeButtons;
	CropListener listener;
	Context context;
	CropView cropView;
	Activity activity;
	String outputPath;
	String sourcePath; 
	Bitmap bitmap;
	
	/**
	 * CropView returns these coordinates already mapped back to source-bitmap pixels: it removes
	 * its inset, divides by the display scale and multiplies by its sample size.
	 */
	private void notifyCropped() {
		if (ready) listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos()); 		
	}
	
	private void notifyCancelled() {
		if (ready) listener.onCancel();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		
		return inflater.inflate(R.layout.fragment_crop_editor, container, false);
	}
	
	public void cancel() {
		listener.onCancel();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After super.onAttach, getActivity() returns the attached activity. The CropView built in
		// onStart uses this context.
		this.context = getActivity();
		this.activity = getActivity();
	}
	
	public interface CropListener {
		void onCancel();
		void onCrop(int left, int top, int right, int bottom);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setListener(CropListener listener) {
		this.listener = listener;
	}
	
	/**
	 * One listener instance is shared by all fourteen buttons. It forwards to myClickHandler,
	 * which tells the buttons apart by view id.
	 */
	View.OnClickListener clickListener = new ButtonClickListener();
	
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			myClickHandler(v);
			
		}
		
	} 
	
	@Override
	public void onStart() {
		super.onStart();
		// Both paths are cleared on every start, so CropView receives a null path and works from
		// the bitmap given to setBitmap, with a sample size of 1.
		sourcePath = null;
		outputPath = null;
		ready = true;
		
		// The screen width and height in pixels set the view's border, handle sizes, minimum crop
		// size and image scale.
		cropView = new CropView(context, sourcePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap, 1);

		RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.crop_view_container); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		

		// The view measures itself to the scaled image plus its border, and these two rules center
		// it in the container.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);	
		layout.addView(cropView, params);

		// Index k holds button k+1 and stands for CropView mode k. selectModeButton and
		// myClickHandler both depend on this mapping.
		modeButtons = new Button[11];
		modeButtons[0] = (Button) getView().findViewById(R.id.button1);
		modeButtons[1] = (Button) getView().findViewById(R.id.button2);
		modeButtons[2] = (Button) getView().findViewById(R.id.button3);
		modeButtons[3] = (Button) getView().findViewById(R.id.button4);
		modeButtons[4] = (Button) getView().findViewById(R.id.button5);
		modeButtons[5] = (Button) getView().findViewById(R.id.button6);
		modeButtons[6] = (Button) getView().findViewById(R.id.button7);
		modeButtons[7] = (Button) getView().findViewById(R.id.button8);
		modeButtons[8] = (Button) getView().findViewById(R.id.button9);
		modeButtons[9] = (Button) getView().findViewById(R.id.button10);
		modeButtons[10] = (Button) getView().findViewById(R.id.button11);
		
		for (Button b : modeButtons) {
			b.setOnClickListener(clickListener);
		}
		
		// OK and apply are handled the same way, and both report the crop.
		getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
		getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
		getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

		// Each start begins in freeform mode 0 with the first button highlighted.
		selectModeButton(0);
		cropView.setMode(0);
		
	}
	
	/**
	 * First resets all eleven buttons to the unselected border with half-black text, then marks
	 * index i. i must be in 0..10.
	 */
	void selectModeButton(int i) {
		for (int k = 0; k < modeButtons.length; ++k) {
			modeButtons[k].setBackgroundResource(R.drawable.crop_border);
			modeButtons[k].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
		}
		modeButtons[i].setBackgroundResource(R.drawable.crop_border_selected);
		modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	
	/**
	 * Button N sets mode N-1 and highlights index N-1. Ids that match no branch are ignored.
	 */
	public void myClickHandler(View v) {
		int id = v.getId();
		if (id == R.id.button1) {
			cropView.setMode(0);
			selectModeButton(0);
		}
		else if (id == R.id.button2) {
			cropView.setMode(1);
			selectModeButton(1);
		}
		else if (id == R.id.button3) {
			cropView.setMode(2);
			selectModeButton(2);
		}
		else if (id == R.id.button4) {
			cropView.setMode(3);
			selectModeButton(3);
		}
		else if (id == R.id.button5) {
			cropView.setMode(4);
			selectModeButton(4);
		}
		else if (id == R.id.button6) {
			cropView.setMode(5);
			selectModeButton(5);
		}
		else if (id == R.id.button7) {
			cropView.setMode(6);
			selectModeButton(6);
		}
		else if (id == R.id.button8) {
			cropView.setMode(7);
			selectModeButton(7);
		}
		else if (id == R.id.button9) {
			cropView.setMode(8);
			selectModeButton(8);
		}
		else if (id == R.id.button10) {
			cropView.setMode(9);
			selectModeButton(9);
		}
		else if (id == R.id.button11) {
			cropView.setMode(10);
			selectModeButton(10);
		}
		else if ((id == R.id.button_ok) || (id == R.id.button_apply_action)) {
			notifyCropped();
		
		}
		else if (id == R.id.button_cancel_action) {
			notifyCancelled();
		}
		
	}
}
