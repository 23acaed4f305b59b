/*
 * Main editor screen where the user writes text with inline smiley bitmaps, picks a category from
 * a horizontal strip, inserts smileys from a grid, and saves the result as a favourite image or
 * shares it through ShareImageTask. onCreateView runs setup, which wires the views and adapters,
 * restores settings from the drive backup and registers with SmileyRegistry; onPause writes the
 * backup again. Results from the favourites (5555), settings (9875), image picker (2154) and crop
 * (789) screens come back through onActivityResult to restyle the text or refresh the camera
 * smiley list. The saved flag and the heart icon record whether the current text is already stored
 * as a favourite, and any text change resets them.
 */
package com.landenor.fancysmileypack.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvanex.AdController;
import com.landenor.fancysmileypack.Callback;
import com.landenor.fancysmileypack.CropActivity;
import com.landenor.fancysmileypack.FavoriteSmileyActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.SettingsActivity;
import com.landenor.fancysmileypack.adapter.ThumbnailAdapter;
import com.landenor.fancysmileypack.adapter.SmileyAdapter;
import com.landenor.fancysmileypack.adapter.SmileySelectionListener;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.dialog.PackPreviewDialog;
import com.landenor.fancysmileypack.registry.PackListener;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.model.SmileyPack;
import com.landenor.fancysmileypack.imageloader.BitmapCache;
import com.landenor.fancysmileypack.imageloader.CategoryListener;
import com.landenor.fancysmileypack.imageloader.DoneListener;
import com.landenor.fancysmileypack.imageloader.ShareImageTask;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FlurryTracker;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.review.SmileyCategories;
import com.landenor.fancysmileypack.views.FancyEditTextView;
import com.landenor.fancysmileypack.views.HorizontalListView;
import com.landenor.fancysmileypack.views.SelectionListener;

import java.util.ArrayList;

public class CustomSmileyFragment extends BaseSmileyFragment implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, Callback,
		SmileySelectionListener, PackListener, CategoryListener,
		SelectionListener {
	ImageView previewButton;
	ImageView saveButton;
	FancyEditTextView editText;
	private GridView smileyGrid;

	private RelativeLayout drawerLayout;
	private Context context;
	private View rootView;
	private SmileyAdapter smileyAdapter;
	private ThumbnailAdapter categoryAdapter;

	/**
	 * True once the current text has been saved as a favourite; it blocks a second save until
	 * resetSaveButton clears it.
	 */
	private boolean saved = false;
	/**
	 * Set after returning from favourites when the rating prompt is enabled; this class only sets
	 * it.
	 */
	public boolean refreshPending;
	/**
	 * Index into the saved camera smileys, set by a long click and used by deleteSelected once
	 * dialog 101 is confirmed.
	 */
	private int deleteIndex;
	/**
	 * Path from the last onPackSelected, compared in onPackRemoved to decide whether the heart
	 * icon must reset.
	 */
	private String lastSavedPath = "";

	/**
	 * Name of the strip entry in use, such as "keyboard", "camera" or a pack name; onStart calls
	 * equalsIgnoreCase on it, so it must not be null.
	 */
	private String currentCategory;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.custom_action_bar_background)));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_custom, container, false);
		setup();
		return rootView;
	}

	/**
	 * Order matters: bindViews must run before the steps that use editText and smileyGrid, and the
	 * backup must be copied into AppSettings before the default pack name is read and before
	 * setupCategories and applyFont use the settings.
	 */
	private void setup() {
		progressDialog = AppUtil.createProgressDialog(getActivity());
		context = getActivity();
		smileyAdapter = new SmileyAdapter(context, this);
		rootView.setOnTouchListener(this);
		rootView.findViewById(R.id.textLayout).setOnTouchListener(this);
		bindViews();
		bindClickListeners();
		sizeTopLayout();
		editText.setCallback(this);
		editText.setOnTouchListener(this);
		AppSettings.getInstance(context).copyFrom(
				AppUtil.readDriveBackup(getActivity()));
		setupGrid();
		currentCategory = AppSettings.getInstance(getActivity())
				.getDefaultPackName();
		setupCategories();
		applyFont();
		addTextWatcher();
		SmileyRegistry.getInstance().setListener(this);
		// The listener is cleared in onDetach, the observer registration in onDestroyView.
		SmileyRegistry.getInstance().addObserver(this);
	}

	@Override
	public void onDestroyView() {
		SmileyRegistry.getInstance().getObservers().remove(this);
		super.onDestroyView();
	}

	private void setupCategories() {
		HorizontalListView horizontalListView = (HorizontalListView) rootView
				.findViewById(R.id.horizontalListView1);
		horizontalListView.setOnItemClickListener(this);
		categoryAdapter = new ThumbnailAdapter(getActivity());
		categoryAdapter.setNotify(this);
		SmileyPack pack = AppSettings.getInstance(getActivity()).getPack(
				currentCategory);
		// A pack counts as loaded only if it exists and has both sections and smileys; otherwise
		// the adapter loads the category by name. Here loadPack gets false, while selectCategory
		// passes true.
		boolean loaded = pack != null && pack.getSections().size() != 0
				&& pack.getSmileys().size() != 0;
		if (loaded) {
			categoryAdapter.loadPack(pack, progressDialog, false);
		} else {
			categoryAdapter.loadCategory(currentCategory, progressDialog);

		}
		horizontalListView.setAdapter(categoryAdapter);
	}

	private void setupGrid() {
		smileyGrid.setOnTouchListener(this);
		smileyGrid.setAdapter(smileyAdapter);
		// The column count is screen width divided by 60dp in pixels, with the remainder dropped:
		// at density 2.0, 60dp is 120 px, so a 1080 px screen gets 9 columns.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60, getResources().getDisplayMetrics());
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		smileyGrid.setNumColumns(screenWidth / width);
	}

	private void bindViews() {
		editText = (FancyEditTextView) rootView.findViewById(R.id.editor);
		smileyGrid = (GridView) rootView.findViewById(R.id.grid_smileys);
		previewButton = (ImageView) rootView.findViewById(R.id.image_share);
		saveButton = (ImageView) rootView.findViewById(R.id.action_save);
		drawerLayout = (RelativeLayout) rootView.findViewById(R.id.drawer);
		rootView.findViewById(R.id.action_bar_frame).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.custom_action_bar));
	}

	private void sizeTopLayout() {
		int deviceHeight = getResources().getDisplayMetrics().heightPixels;
		double percentage = 0.32;
		// The text frame takes 32% of the screen height: 1920 px gives 614 px (614.4 truncated).
		int height = (int) (deviceHeight * percentage);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		rootView.findViewById(R.id.textFrame).setLayoutParams(layoutParams);
	}

	@Override
	public void onStart() {
		// Reopens the keyboard when the keyboard entry was the current category.
		if (currentCategory.equalsIgnoreCase("keyboard")) {
			showKeyboard();
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		AppUtil.writeDriveBackup(AppSettings.getInstance(context), context);
		super.onPause();
	}

	@Override
	public void onDetach() {
		SmileyRegistry.getInstance().clearListener();
		super.onDetach();
	}

	private void bindClickListeners() {
		rootView.findViewById(R.id.image_back_from_categories)
				.setOnClickListener(this);
		rootView.findViewById(R.id.image_menu).setOnClickListener(this);
		rootView.findViewById(R.id.action_favorites).setOnClickListener(this);
		RelativeLayout frame = (RelativeLayout) rootView
				.findViewById(R.id.editor_actions);
		// Every child of the editor actions frame gets this listener, and onClick tells the
		// buttons apart by id.
		for (int i = 0; i < frame.getChildCount(); i++)
			frame.getChildAt(i).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.action_favorites:
			FlurryTracker.logEvent("Action_to_launch_Favorite");
			Intent intent=new Intent(context, FavoriteSmileyActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",AppUtil.getDestinationPackage(getActivity()));
			getActivity().startActivityForResult(intent,
					5555);
			break;

		case R.id.image_menu:
			FlurryTracker.logEvent("Action_on_Navigation_button");
			hideKeyboard();
			// The menu button toggles the drawer based on drawerOpen; the base class ignores the
			// call while a slide is running.
			if (drawerOpen) {
				closeDrawer(drawerLayout);
			} else {
				openDrawer(drawerLayout);
			}
			break;

		case R.id.action_remove_all:
			FlurryTracker.logEvent("Action_Edit_Screen_Delete_All");
			editText.clearText();
			break;

		case R.id.action_remove:
			FlurryTracker.logEvent("Action_Edit_Screen_Delete_Single");
			editText.deleteCharacter();
			break;

		case R.id.action_save:
			FlurryTracker.logEvent("Action_Edit_Screen_Save_image");
			// The heart turns red as soon as the save task starts, not when it finishes, and later
			// taps only show a toast until the text changes.
			if (!saved) {
				new ShareImageTask(getActivity(), editText, ".Fav_", null,
						this).execute();

				saved = true;
				saveButton.setImageDrawable(getResources().getDrawable(
						R.drawable.custom_action_bar_red_heart));
			}
			else
			{
				Toast.makeText(context,context.getResources().getString(R.string.favorite_image_already_saved),Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.action_settings:
			FlurryTracker.logEvent("Action_Edit_Screen_text_setting");
			 intent=new Intent(context, SettingsActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",AppUtil.getDestinationPackage(getActivity()));
			getActivity().startActivityForResult(intent,
					9875);
			break;

		case R.id.action_share:
			FlurryTracker.logEvent("Action_Edit_Screen_Share_image");
			// Sharing needs non-empty text; each share started increments "shareCount" in
			// "Preference_file".
			if(!TextUtils.isEmpty(editText.getText())) {
				String destinationPackage = AppUtil.getDestinationPackage(getActivity());
				new ShareImageTask(getActivity(), editText, ".Share_",destinationPackage,null).execute();
				hideKeyboard();

				SharedPreferences preferences = getActivity().getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
				int shareCount = preferences.getInt("shareCount",0);
				shareCount++;
				preferences.edit().putInt("shareCount",shareCount).commit();
				AdController.isInstalled(getActivity(),"Action_Smiley_share_completed");
				}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.empty_text), Toast.LENGTH_LONG).show();
			}


			break;
			case R.id.image_share:
				FlurryTracker.logEvent("Action_Edit_Screen_Preview_image");
				// Preview uses the ShareImageTask constructor that takes a boolean instead of a
				// destination package.
				new ShareImageTask(getActivity(), editText, ".Share_", true, null).execute();
				break;

		default:

			break;
		}
	}

	private void addTextWatcher() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit clears the favourite state. Preview and save show only for non-empty
				// text, and save also hides past 10 lines: with 11 lines, preview is visible and
				// save is gone.
				int lines = editText.getLineCount();
				resetSaveButton();
				if (TextUtils.isEmpty(s)) {
					previewButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.GONE);
				} else {
					previewButton.setVisibility(View.VISIBLE);
					saveButton.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(s) && lines > 10) {
					saveButton.setVisibility(View.GONE);
				}

				
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public boolean isTextEmpty() {
		return TextUtils.isEmpty(editText.getText().toString());
	}

	public boolean isSaved() {
		return saved;
	}

	public boolean isSaveButtonVisible() {
		return saveButton.getVisibility() == View.VISIBLE;
	}

	public void saveFavorite(DoneListener listener) {
		new ShareImageTask(getActivity(), editText, ".Fav_",
				this, listener).execute();
	}

	/**
	 * Clears the saved flag and restores the outline heart, so the next save tap writes a new
	 * favourite.
	 */
	final void resetSaveButton() {
		saved = false;
		saveButton.setImageDrawable(getResources().getDrawable(
				R.drawable.custom_action_bar_heart));
	}
	

	/**
	 * A drawer leftMargin of 0 means the drawer is closed, as closeDrawerIfOpen also assumes.
	 * Touches on the closed drawer go to the gesture detector and are consumed. Text-area touches
	 * while the drawer is open are consumed after detection.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean consumed = false;

		switch (v.getId()) {

		case R.id.drawer:
			if (((FrameLayout.LayoutParams) drawerLayout.getLayoutParams()).leftMargin == 0) {
				super.onTouch(v, event);
				consumed = true;
			}
			break;
		case R.id.textLayout:
			if (((FrameLayout.LayoutParams) drawerLayout.getLayoutParams()).leftMargin != 0) {
				super.onTouch(v, event);
				consumed = true;
				break;
			}
			// drawer closed: handled like any other view
		default:
			consumed = super.onTouch(v, event);
			break;
		}

		return consumed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 2154 and 789 are not in this list, so they are reached only when data is non-null.
		// Codes 1, 2 and any other code that carries data fall to the default case, which only
		// hides the keyboard.
		if (data != null || requestCode == 786
				|| requestCode == 9875
				|| requestCode == 5555
				|| requestCode == 1 || requestCode == 2) {
			String name;
			Uri uri;
			switch (requestCode) {
			case 5555:
				hideKeyboard();
				if (AppUtil.ratingPromptEnabled) {
					refreshPending = true;
				}
				break;

			case 9875:
				setTextSettingsVisibility(View.GONE);
				applyFont();
				AppUtil.writeDriveBackup(
						AppSettings.getInstance(context), context);
				// A confirmed settings change resets the heart so the restyled text can be saved
				// again.
				if (resultCode == Activity.RESULT_OK) {
					resetSaveButton();
				}
				break;
			case 786:
				smileyAdapter.loadCameraAndSmileys();
				smileyAdapter.notifyDataSetChanged();
				break;

			case 2154:
				if(resultCode == Activity.RESULT_OK)
				{
				// A picked image is passed on to CropActivity, whose result returns as request
				// 789.
				Intent intent = new Intent(context, CropActivity.class);
				uri = data.getData();
				intent.setData(uri);
				getActivity().startActivityForResult(intent,
						789);
				}
				// any other result, such as a cancelled picker, adds nothing
				break;

			case 789:
				SmileyItem item = new SmileyItem();
				uri = data.getData();
				// Id 2 marks a user image, which scaleSmileyBitmap takes from BitmapCache instead
				// of scaling; the crop bounds come from the "selected" extra.
				item.setId(2);
				item.setBounds(data.getFloatArrayExtra("selected"));
				name = getRealPath(uri);
				// Uses the URI's own path when the media store gives no file path.
				if (name == null) {
					name = uri.getPath();
				}
				item.setPath(name);
				AppSettings.getInstance(context).addSmiley(item);
				smileyAdapter.loadCameraAndSmileys();
				smileyAdapter.notifyDataSetChanged();
				break;

			default:
				hideKeyboard();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	/**
	 * Reads the file path from the MediaStore DATA column. Any exception, for example from reading
	 * an empty cursor, makes it return null, and the caller handles that.
	 */
	@SuppressWarnings("deprecation")
	private String getRealPath(Uri uri) {
    	String path;
    	String[] projection={MediaStore.Images.Media.DATA};
    	try
    	{
    	 Cursor cursor=getActivity().managedQuery(uri, projection, null, null, null);  	
    	int columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	
    	cursor.moveToFirst();
    	 path=cursor.getString(columnIndex);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		path=null;
    	}
    	return path;
	}

	private void applyFont() {
		AppSettings appSettings = AppSettings.getInstance(context);
		Resources resources = getResources();
		resources.getStringArray(R.array.arrayofcolumns);
		int textSize = appSettings.getTextSize();
		// The font index must stay below the font name list's length.
		int fontIndex = appSettings.getFontIndex();
		int highlightColor = appSettings.getHighlightColor();
		String fontPath = "Font/";
		String[] fonts = FontLoader.getFontNames(getActivity());
		// Loads the typeface from the assets folder "Font/" using the name at the stored font
		// index, then applies it with the saved highlight colour and text size.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath
				+ fonts[fontIndex]);
		editText.setTypeface(tf);
		editText.applyStyle(highlightColor, tf, textSize);
	}

	private void hideKeyboard() {
		// Hiding the keyboard also hides the text settings button; showKeyboard shows it again, as
		// onShow and onHide do.
		setTextSettingsVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void showKeyboard() {
		setTextSettingsVisibility(View.VISIBLE);
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_IMPLICIT, 1);
	}

	private void setTextSettingsVisibility(int visibility) {
		rootView.findViewById(R.id.action_settings).setVisibility(visibility);
	}

	/**
	 * Uses the same loaded test as setupCategories but passes true to loadPack, and hides the back
	 * navigation.
	 */
	public void selectCategory(String pack) {
		currentCategory = pack;
		AppSettings settings = AppSettings.getInstance(getActivity());
		smileyGrid.setVisibility(View.VISIBLE);
		SmileyPack p = settings.getPack(currentCategory);
		boolean loaded = p != null && p.getSections().size() != 0
				&& p.getSmileys().size() != 0;
		if (loaded) {
			categoryAdapter.loadPack(p, progressDialog, true);
		} else {
			categoryAdapter.loadCategory(currentCategory, progressDialog);
		}
		setNavigationVisibility(View.GONE);
	}

	private void setNavigationVisibility(int visibility) {
		rootView.findViewById(R.id.image_back_from_categories).setVisibility(
				visibility);
		if (visibility == View.VISIBLE) {
			FontLoader.applyFont(context,
					((TextView) rootView.findViewById(R.id.menu_label)),
					"Font/ComicNeueSansID.ttf");
			FontLoader.applyFont(context,
					((TextView) rootView.findViewById(R.id.favorite_label)),
					"Font/ComicNeueSansID.ttf");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.horizontalListView1:
			categoryAdapter.setSelected(position);
			categoryAdapter.notifyDataSetChanged();
			// Position 0 is the keyboard and position 1 the user's camera images. From position 2
			// on, strip entries map to section position - 2.
			if (position == 0) {
				setNavigationVisibility(View.GONE);
				currentCategory = "keyboard";
				smileyGrid.setVisibility(View.GONE);
				showKeyboard();

			} else if (position == 1) {
				hideKeyboard();
				smileyGrid.setVisibility(View.VISIBLE);
				smileyAdapter.setCategory("camera");
				currentCategory = "camera";
				// The navigation stays hidden when "isPurchased" is true in "Preference_file" and
				// shows otherwise.
				setNavigationVisibility(context.getSharedPreferences(
						"Preference_file", Context.MODE_PRIVATE)
						.getBoolean("isPurchased", false) ? View.GONE
						: View.VISIBLE);
			} else {
				hideKeyboard();
				setNavigationVisibility(View.GONE);
				smileyGrid.setVisibility(View.VISIBLE);
				showSmileyList(categoryAdapter.getSection(position - 2));
			}
			break;

		default:
			break;
		}
	}

	

	@Override
	public void onSmileySelected(SmileyItem item) {
		hideKeyboard();
		// An item whose path is "camera" is the add-image tile, so it opens dialog 100 instead of
		// inserting a bitmap.
		if (item.getPath().equalsIgnoreCase("camera")) {
			getActivity().showDialog(100);
		} else {
			editText.insertBitmap(scaleSmileyBitmap(item));
		}
	}

	@Override
	public void onSmileyAdded(SmileyItem item, String packName) {
		hideKeyboard();
		// The camera tile is replaced by a fixed database item, and the pack name is derived from
		// that item's path.
		if (item.getPath().equalsIgnoreCase("camera")) {
			item = SmileyDatabaseHelper.getInstance(context).getItem(context,
					"Smileys", "Smileys/smdt/t9");
			packName = SmileyCategories.categoryOf(item.getPath());
		}
		PackPreviewDialog dialog = new PackPreviewDialog(getActivity(), item,
				packName);
		dialog.setDismissListener(smileyAdapter);
		dialog.setBackListener(smileyAdapter);
		dialog.show();
	}

	private Bitmap scaleSmileyBitmap(SmileyItem item) {
		Bitmap scaledBitmap = null;
		Bitmap bitmap = null;
		if (item.getId() == 2) {
			scaledBitmap = BitmapCache.getInstance(context).get(item);
		} else {
			bitmap = AppUtil.loadBitmapFromItem(context, item);
			// Width scales by screen width / 600 and height by screen height / 1024. A 100x100
			// bitmap on a 1080x1920 screen gives 180x187. Non-small screens wider than 320 px then
			// halve this to 90x93, and other screens cut a quarter instead.
			float ratio = getResources().getDisplayMetrics().heightPixels / 1024f;
			int width = (int) (getResources().getDisplayMetrics().widthPixels / 600f * bitmap
					.getWidth());
			int height = (int) (ratio * bitmap.getHeight());
			if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL)
					&& getResources().getDisplayMetrics().widthPixels > 320) {
				width /= 2;
				height /= 2;
			} else {
				width = width - width / 4;
				height = height - height / 4;
			}
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return the source itself when the size is unchanged, so the
			// source is recycled only when a new bitmap was made.
			if (!scaledBitmap.equals(bitmap)) {
				bitmap.recycle();
			}
			System.gc();
		}
		return scaledBitmap;
	}

	@Override
	public void onPositionLongClick(int position) {

		// Long clicks act only in the camera category. Position 0 there is the add tile, so saved
		// image n sits at position n + 1.
		if (smileyAdapter.isCameraSelected() && position > 0) {
			deleteIndex = position - 1;
			getActivity().showDialog(101);
		}
	}

	public void deleteSelected() {
		// deleteIndex was set by the last qualifying long click; the list is reloaded so the grid
		// drops the removed entry.
		AppSettings.getInstance(context).removeSmiley(deleteIndex);
		smileyAdapter.loadCameraAndSmileys();
		smileyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShow() {
		setTextSettingsVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		setTextSettingsVisibility(View.VISIBLE);
	}

	private void showSmileyList(ArrayList<SmileyItem> smileys) {
		// The category name comes from the first item's path, so the list must not be empty.
		SmileyItem item = smileys.get(0);
		smileyAdapter.setSmileys(SmileyCategories.categoryOf(item.getPath()),
				smileys);
	}

	public boolean handleBackPress() {

		// Returns true when the back press was used to close the drawer, and false to let the
		// caller handle it.
		if (drawerOpen) {
			closeDrawer(drawerLayout);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onPackSelected(String path) {
		lastSavedPath = path;

	}

	@Override
	public void onPackRemoved(String path) {
		// The heart resets when the favourites folder is now empty or when the removed path is the
		// one saved last.
		if (AppUtil.getOrCreateSubdir(AppUtil.getSmileyDirectory(), ".Fav_")
				.list().length == 0 || lastSavedPath.equals(path)) {
			resetSaveButton();
		}
	}

	@Override
	public void onRefreshed(){
		// After a refresh the grid shows the first section of the strip.
		showSmileyList(categoryAdapter.getSection(0));
		closeDrawerIfOpen();
	}

	@Override
	public void onCategoryLoaded(SmileyPack pack) {

	}

	@Override
	public void onComplete() {
		// Redraws the grid once a load or save reports completion.
		smileyGrid.invalidate();
		smileyAdapter.notifyDataSetChanged();
	}

	public void closeDrawerIfOpen() {
		// A non-zero left margin means the drawer has slid open.
		if (((FrameLayout.LayoutParams) drawerLayout.getLayoutParams()).leftMargin != 0) {
			closeDrawer(drawerLayout);
		}
	}



}
