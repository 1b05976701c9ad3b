/*
 * Shows a grid of stickers by category, with a left navigation drawer listing the categories, and
 * lets the user pick up to maxSelection stickers in total. onCreateView builds the header, the
 * buttons, the drawer toggle and the drawer rows. onActivityCreated then fills stickerGroups, with
 * the catalog's extra groups first and the built-in groups after them, binds the grid adapter and
 * opens the drawer shortly afterwards. Grid taps toggle StickerItem.selectedCount and keep
 * selectedStickers in step. The OK button resets every count and either passes the picks to the
 * StickerSelectionListener or removes the fragment.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.kindo.photoeditor.R;

import com.bramerel.collage.musically.grid.catalog.StickerCatalog;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Static, so every instance reads the same value. setupGrid uses it as the index of the first
	 * group shown, and it checks drawer row value + 1, because the list header takes row 0.
	 */
	public static int selectedCategory = 0;

	Activity activity;
	DrawerLayout drawerLayout;
	TextView headerText;
	ImageView toggleButton;
	Context context;
	ListView navDrawerList;
	/**
	 * Built once by buildNavItems. The catalog's extra items come first, followed by the eleven
	 * built-in categories.
	 */
	NavigationItem navItems[];
	/**
	 * The limit applies to baseSelectionCount plus selectedStickers.size(). onItemClick refuses
	 * new picks once that sum reaches this value.
	 */
	final int maxSelection = 12;

	Animation slideInAnimation, slideOutAnimation;
	/**
	 * The OK handler calls the listener only while this is zero or below. TimeoutRunnable removes
	 * the fragment only while it is above zero.
	 */
	int pendingCount = 0;
	StickerGridAdapter    stickerAdapter;
	StickerSelectionListener selectionListener;
	GridView              gridView;
	/**
	 * Holds the last drawer position tapped. NavigationItemClickListener skips swapping the grid
	 * when the same position is tapped again.
	 */
	int                   currentCategory = StickerGalleryFragment.selectedCategory;
	/**
	 * Screen x of the toggle's right edge, in pixels. The drawer slide moves the toggle left by
	 * that much times the slide fraction.
	 */
	int                   toggleRightEdge = 0;
	StickerGalleryFragment fragment = this;
	View                  progressView;
	float slideOffset = 0;
	View.OnClickListener  menuClickListener = new MenuClickListener();
	/**
	 * Holds the picked stickers in tap order. These are the same StickerItem objects stored in
	 * stickerGroups, so removal compares references.
	 */
	List<StickerItem> selectedStickers = new ArrayList<>();
	LinearLayout gridContentLayout;
	/**
	 * Stickers the caller has already chosen elsewhere. They count toward maxSelection and are
	 * shown in the header total.
	 */
	int baseSelectionCount = 0;

	public StickerGalleryFragment(){
	}

	/**
	 * onStickersSelected receives the array built when OK is pressed. onSelectionCleared fires
	 * after onMenuClick resets the selection while the drawer is open.
	 */
	public interface StickerSelectionListener {
		void onStickersSelected(StickerItem[] selectedStickers);
		void onSelectionCleared();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_gallery, container, false);
        progressView = view.findViewById(R.id.progress_download);
        if(progressView!=null){
			progressView.setVisibility(View.INVISIBLE);
		}
		headerText = (TextView) view.findViewById(R.id.textView_header);
		// The first header text uses the zero-selection string. Later updates put the running
		// total in front of a different formatted string.
		headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), maxSelection));

		ImageButton button = (ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu);
		// Both buttons share one listener, and MenuClickListener tells them apart by view id.
		button.setOnClickListener(menuClickListener);
		gridContentLayout = (LinearLayout) view.findViewById(R.id.grid_content_layout);
		// build flavor check, false in this build
		if("HeartCrownPhotoEditor".equals("FontStudioOverlay")){
			gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
		}
		button = (ImageButton) view.findViewById(R.id.sticker_gallery_ok);
		button.setOnClickListener(menuClickListener);
		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);


		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);

		// Fill-after keeps each view at the animation's end state once the animation finishes,
		// rather than snapping it back.
		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);

		// Any touch on the toggle opens the drawer and consumes the event.
		toggleButton.setOnTouchListener(new DrawerTouchListener());


		// Posted so it runs after layout. Before layout, getWidth and getLocationOnScreen would
		// give zero.
		toggleButton.post(new OffsetRunnable());

		buildNavItems();

		NavigationAdapter adapter = new NavigationAdapter(getActivity(), navItems);

		drawerLayout = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
		navDrawerList = (ListView) view.findViewById(R.id.sticker_nav_drawer);
		// The header is added as non-selectable, which shifts every adapter row down by one. This
		// is why later code uses +1 when checking a row and position - 1 when picking a group.
		navDrawerList.addHeaderView(inflater.inflate(R.layout.layout_sticker_header, null, false), null, false);
		navDrawerList.setAdapter(adapter);
		navDrawerList.setItemChecked(StickerGalleryFragment.selectedCategory + 1, true);
		navDrawerList.setOnItemClickListener(new NavigationItemClickListener());

		drawerLayout.setDrawerListener(new DrawerListener());

		return view;
	}


	class OffsetRunnable implements Runnable{
		@Override
		public void run() {
			updateToggleEdge();
		}
	}

	/**
	 * Example: a toggle placed at screen x 0 with width 96 gives a right edge of 96.
	 */
	void updateToggleEdge(){
		int[] location = new int[2];
		toggleButton.getLocationOnScreen(location);
		int width = toggleButton.getWidth();
		toggleRightEdge = location[0]+width;
	}

	class DrawerTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			drawerLayout.openDrawer(navDrawerList);
			return true;
		}
	}

	class DrawerListener extends DrawerLayout.SimpleDrawerListener{

		@SuppressLint("NewApi")
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			// If the posted measurement has not run yet, or ran before layout, the edge is
			// measured again here.
			if(toggleRightEdge <=0){
				updateToggleEdge();
			}

			// DrawerLayout reports slideOffset from 0 (closed) to 1 (open). Example: with an edge
			// of 120 and an offset of 0.25, the toggle moves to x = -30, sliding off to the left
			// as the drawer opens.
			fragment.slideOffset = -slideOffset *toggleRightEdge;

			// View.setX exists only from API 11. On older versions the toggle stays where it is.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				toggleButton.setX(fragment.slideOffset);
			}

		}

		@Override
		public void onDrawerStateChanged(int newState) {
			// settling state with the drawer closed: nothing to do
			if(newState == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(Gravity.LEFT)){
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerOpened(View drawerView) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView. buildNavItems and setupGrid both need context, so
		// this must be set first.
		context = getActivity();
		this.activity = getActivity();
	}

	public void setSelectionListener(StickerSelectionListener listener){
		selectionListener = listener;
	}

	/**
	 * count is an end index, not a length: it fills stickerGroups[startIndex..count) from
	 * sourceGroups rows 0 and up. Example: start 3 and count 8 copies source rows 0 to 4 into
	 * slots 3 to 7. A null source does nothing.
	 */
	private void fillGroups(int startIndex, int count, int sourceGroups[][]){
		if(sourceGroups==null){
			return;
		}
		for(int i = startIndex, i2=0; i<count; i++, i2++){
			int itemCount = sourceGroups[i2].length;
			stickerGroups[i] = new StickerItem[itemCount];
			for(int j=0; j<itemCount; j++){
				stickerGroups[i][j] = new StickerItem(sourceGroups[i2][j]);
			}
		}
	}

	StickerItem [][] stickerGroups;
	/**
	 * Example: with 2 extra groups and 9 built-in groups there are 11 slots. Extras fill slots 0
	 * and 1, and the built-in groups fill slots 2 to 10.
	 */
	private void loadStickers(){
		int extraGroups[][] = StickerCatalog.getExtraGroups();
		int builtInGroups[][] = StickerData.GROUPS;
		int totalGroups = (extraGroups==null?0:extraGroups.length)+builtInGroups.length;
		stickerGroups = new StickerItem[totalGroups][];
		fillGroups(0, extraGroups==null?0:extraGroups.length, extraGroups);
		fillGroups(extraGroups==null?0:extraGroups.length, (extraGroups==null?0:extraGroups.length) + builtInGroups.length, builtInGroups);
	}
	private void setupGrid(){

		// getView is non-null only after onCreateView, which is why this is called from
		// onActivityCreated.
		gridView = (GridView) getView().findViewById(R.id.gridView);

		// The groups are built once per instance and kept, so selectedCount survives category
		// switches.
		if(stickerGroups==null){
			loadStickers();
		}
		stickerAdapter = new StickerGridAdapter(context, stickerGroups[StickerGalleryFragment.selectedCategory], gridView);
		gridView.setAdapter(stickerAdapter);
		gridView.setOnItemClickListener(this);

	}


	void noOpSetup(){}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// gridView stays null until onActivityCreated. When the page is hidden, every cell is
		// rebound so the badges match the current selectedCount values.
		if(gridView!=null){
			if(isVisibleToUser==false){
				stickerAdapter.notifyDataSetChanged();
				gridView.invalidateViews();
			}
		}
	}

	/**
	 * If this is called before the header exists, only the count is stored. It still counts toward
	 * the limit and appears in the next header update.
	 */
	public void setBaseSelectionCount(int count){
		baseSelectionCount = count;
		if(headerText !=null){
			headerText.setText((baseSelectionCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupGrid();
		noOpSetup();

		if(drawerLayout!=null){
			// Opens the category drawer 600 ms after the activity is created.
			drawerLayout.postDelayed(new OpenDrawerRunnable(), 600);
		}

	}

	class OpenDrawerRunnable implements Runnable{

		@Override
		public void run() {
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The limit blocks only unselected stickers, so at the limit a selected one can still be
		// tapped off. Example: base 4 plus 8 picks makes 12, and tapping a new sticker shows the
		// dialog.
		if(baseSelectionCount + selectedStickers.size() >= maxSelection && stickerAdapter.stickers[position].selectedCount==0){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(String.format(getString(R.string.sticker_choose_limit), maxSelection));
			builder.setPositiveButton("OK", new NoOpDialogListener());
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			// selectedCount only toggles between 0 and 1 here.
			if (stickerAdapter.stickers[position].selectedCount==0) {
				stickerAdapter.stickers[position].selectedCount++;
			} else {
				stickerAdapter.stickers[position].selectedCount=0;
			}

			// The tapped cell's badge is updated directly, with no notifyDataSetChanged.
			ImageView icon = (ImageView) view.findViewById(R.id.image_view_item_selected);
			if (icon.getVisibility() == View.INVISIBLE && stickerAdapter.stickers[position].selectedCount==1) {
				icon.setVisibility(View.VISIBLE);
			}
			if(icon.getVisibility() == View.VISIBLE && stickerAdapter.stickers[position].selectedCount==0){
				icon.setVisibility(View.INVISIBLE);
			}

			StickerItem item = stickerAdapter.stickers[position];
			// Removes the first entry that is the same object as the tapped sticker.
			if(stickerAdapter.stickers[position].selectedCount != 1){
				for(int i=0; i<selectedStickers.size(); i++){
					if(selectedStickers.get(i)==item){
						selectedStickers.remove(i); break;
					}
				}
			} else {
				selectedStickers.add(stickerAdapter.stickers[position]);
			}

			headerText.setText((baseSelectionCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
		}
	}

	class NoOpDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

    /**
     * Runs only once, because navItems is cached, and it needs context from onAttach. The array
     * holds extra.length + 11 entries, and the built-in rows carry ids 101 to 111.
     */
    void buildNavItems(){
        if(navItems ==null){
            NavigationItem[] defaultNavItems = new NavigationItem[11];
            NavigationItem [] extra = StickerCatalog.getExtraNavItems(context);
            int startCount = 0;
            if(extra!=null) {
                defaultNavItems = new NavigationItem[extra.length + defaultNavItems.length];
                for (int i = 0; i < extra.length; i++) {
                    defaultNavItems[i] = extra[i];
                }
                startCount = extra.length;
            }

            int i = startCount;
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
            defaultNavItems[i++] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);

            // With no extras, the built-in rows start at index 0, so indexes 3, 4 and 9 are the
            // emoji, monster and text rows.
            if(extra==null){
                defaultNavItems[9].highlighted = true;
                defaultNavItems[4].highlighted = true;
                defaultNavItems[3].highlighted = true;
            }
            navItems = defaultNavItems;

        }
    }

	class NavigationItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			drawerLayout.closeDrawer(navDrawerList);

			if("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
				if(position==1){
					gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
				} else {
					gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background));
				}
			}

			// Tapping the current category again only closes the drawer.
			if(currentCategory!=position){
				if (stickerGroups == null) {
					loadStickers();
				}

				// position 0 is the list header
				stickerAdapter.setStickers(stickerGroups[position - 1]);
				gridView.smoothScrollToPosition(0);
				stickerAdapter.notifyDataSetChanged();
			}
			currentCategory = position;
		}


	}

	class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.imb_fragment_sticker_menu){
				onMenuClick();
			}
			if(id==R.id.sticker_gallery_ok){

				// A new Handler on the UI thread posts the 30-second TimeoutRunnable to that
				// thread's looper.
				new Handler().postDelayed(new TimeoutRunnable(), 1000*30);

				// Every count is reset before handoff, so the grid shows no badges when it is
				// reopened. The handed-off items are these same objects, now with a count of 0.
				for(int j=0; j<stickerGroups.length; j++){
					for(int i=0; i<stickerGroups[j].length; i++){
						stickerGroups[j][i].selectedCount = 0;
					}
				}
				// The picks are copied in tap order before the list is cleared, so the listener
				// receives a snapshot.
				StickerItem items[] = new StickerItem[selectedStickers.size()];
				for(int i=0; i<items.length; i++){
					items[i] = selectedStickers.get(i);
				}
				selectedStickers.clear();

				// Without a listener the fragment removes itself and the picks are dropped.
				if(selectionListener==null){
					getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				} else {

					for(int i=0; i<items.length; i++){
						if(items[i].isRemote){
						}
					}

					if(pendingCount<=0){
						if(progressView!=null){
							progressView.setVisibility(View.INVISIBLE);
						}

						if(selectionListener!=null){
							selectionListener.onStickersSelected(items);
						} else {
							getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						}
					}

				}
			}
		}

		class TimeoutRunnable implements Runnable {
			@Override
			public void run() {
				if(pendingCount>0){
					if(progressView!= null){
						progressView.setVisibility(View.INVISIBLE);
					}
					// getActivity is null if the fragment has been detached before the 30 seconds
					// run out.
					if(getActivity()!=null){
						getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					}
				}
			}
		}
	}

	/**
	 * When isDrawerOpen(Gravity.LEFT) is true, this discards all selections in every group, redraws the header
	 * and badges and notifies the listener; otherwise it opens the drawer on the list.
	 */
	public void onMenuClick(){
		if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
			for(int j=0; j<stickerGroups.length; j++){
				for(int i=0; i<stickerGroups[j].length; i++){
					stickerGroups[j][i].selectedCount = 0;
				}
			}
			selectedStickers.clear();
			headerText.setText((baseSelectionCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
			stickerAdapter.notifyDataSetChanged();
			if(selectionListener!=null){
				selectionListener.onSelectionCleared();
			}
		} else {
			drawerLayout.openDrawer(navDrawerList);
		}
	}
}
