/*
 * Drives the settings screen and its font, size and colour pickers, checking what each choice
 * stores in AppSettings and which result it answers. open clicks a row, reads the intent the
 * settings screen started for a result and builds the picker from it. close feeds the picker's
 * result back through receiveResult and presses back, so the settings screen's own result code
 * shows whether a value changed. touchPicker measures and lays the colour view out at exact sizes
 * so that touch coordinates land on known spots.
 */
package com.landenor.fancysmileypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.registry.SmileyRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextSettingsTest {
	private SettingsActivity settings;
	private AppSettings appSettings;

	@Before
	public void setUp() throws Exception {
		// Clearing the singletons first keeps a size or colour stored by one test from leaking
		// into the next.
		TestSupport.reset();
		appSettings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Clicks a settings row and opens the picker it asked for. */
	private <T extends Activity> T open(int button, Class<T> type) {
		settings.findViewById(button).performClick();
		// Peeking leaves the request queued, so close can still take it with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(settings).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the picker's answer back to the settings screen and leaves it; its answer. */
	private int close(Activity picker) {
		ShadowActivity shadow = shadowOf(picker);
		// This consumes the request open only peeked at; its intent is passed back as the request
		// the result answers.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadow.getResultCode(), shadow.getResultIntent());
		settings.onBackPressed();
		// RESULT_OK when a picker changed a value and RESULT_CANCELED when the pick matched the
		// current one, as the tests below expect.
		return shadowOf(settings).getResultCode();
	}

	private void tapRow(Activity picker, int listId, int row) {
		ListView list = (ListView) picker.findViewById(listId);
		// The row view is built from the adapter rather than found on screen; position and id are
		// both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Touches the middle of the colour picker's saturation square. */
	private void touchPicker(Activity picker) {
		// The view is 640 px tall and is touched at y 200.
		touchPicker(picker, 640, 200);
	}

	/** Touches the colour picker, laid out 480 px wide and that tall, at x 240 and that y. */
	private void touchPicker(Activity picker, int height, int y) {
		View view = ((ViewGroup) picker.findViewById(R.id.cp_canvas_frame)).getChildAt(0);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the tests read pickedColor right after it, so the pick is
		// expected on touch down.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, y, 0));
	}

	@Test
	public void pickingAFontStoresItsIndex() {
		TypeFaceActivity picker = open(R.id.typeface_button, TypeFaceActivity.class);
		tapRow(picker, R.id.typeface_dialog_list, 1);
		assertEquals(1, appSettings.getFontIndex());
		assertEquals(Activity.RESULT_OK, close(picker));
	}

	@Test
	public void pickingASizeStoresIt() {
		FontSizeActivity picker = open(R.id.size_button, FontSizeActivity.class);
		tapRow(picker, R.id.listView, 0);
		// Row 0 is expected to store 15 and label the preview "Small"; row 2 stores 25.
		assertEquals(15, appSettings.getTextSize());
		assertEquals(Activity.RESULT_OK, close(picker));
		assertEquals("Small", ((TextView) settings.findViewById(R.id.size_preview)).getText().toString());
	}

	@Test
	public void applyingAColourStoresIt() {
		ColorPickerActivity picker = open(R.id.color_button, ColorPickerActivity.class);
		touchPicker(picker);
		picker.findViewById(R.id.cp_apply_button).performClick();
		// Rules out 0xFF0000FF, so the equality below shows the stored colour is the one the touch
		// picked.
		assertNotEquals(0xFF0000FF, appSettings.getHighlightColor());
		assertEquals(picker.pickedColor, appSettings.getHighlightColor());
		assertEquals(Activity.RESULT_OK, close(picker));
	}

	@Test
	public void theTopOfATallPickersSaturationAreaCanBePicked() {
		ColorPickerActivity picker = open(R.id.color_button, ColorPickerActivity.class);
		// the area starts at a tenth of the height, 80 px; near its top the blue is light
		touchPicker(picker, 800, 100);
		// With an 800 px height the area starts at 80 px and y 100 lies 20 px inside it; a red
		// component above 64 shows a light pick from inside the area.
		assertTrue(Color.red(picker.pickedColor) > 64);
	}

	@Test
	public void pickingTheCurrentValueAnswersCanceled() {
		FontSizeActivity picker = open(R.id.size_button, FontSizeActivity.class);
		tapRow(picker, R.id.listView, 2);
		assertEquals(25, appSettings.getTextSize());
		// The test treats 25 as the size already set after reset, so picking it again must answer
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, close(picker));
	}

	@Test
	public void eachScreensFavouritesButtonOpensFavourites() {
		// All four screens stay live together; opening each picker leaves a started intent behind,
		// which clearNextStartedActivities drops before that screen's click.
		Activity[] screens = { settings, open(R.id.typeface_button, TypeFaceActivity.class),
				open(R.id.size_button, FontSizeActivity.class), open(R.id.color_button, ColorPickerActivity.class) };
		int[] buttons = { R.id.smiley_button, R.id.imgbtn_add_fav, R.id.rightButton, R.id.action_favorite };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(screens[i]).clearNextStartedActivities();
			screens[i].findViewById(buttons[i]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(screens[i]).getNextStartedActivityForResult();
			assertEquals(FavoriteSmileyActivity.class.getName(), started.intent.getComponent().getClassName());
			// Every favourites button must ask with request code 5555.
			assertEquals(5555, started.requestCode);
		}
	}

	@Test
	public void restoreHandsBackTheStartingColour() {
		appSettings.setHighlightColor(0xFF3CB371);
		settings.findViewById(R.id.color_button).performClick();
		final int[] handedBack = { 0 };
		// The registry's current-pack callback captures the int the restore button passes on.
		SmileyRegistry.getInstance().setCurrentPack(index -> handedBack[0] = index);
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		touchPicker(picker);
		// The touch must have moved the picked colour away from the starting one, or the restore
		// check below would prove nothing.
		assertNotEquals(0xFF3CB371, picker.pickedColor);
		picker.findViewById(R.id.cp_restore_button).performClick();
		assertEquals(0xFF3CB371, handedBack[0]);
		// Restore leaves the picker's result as RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
