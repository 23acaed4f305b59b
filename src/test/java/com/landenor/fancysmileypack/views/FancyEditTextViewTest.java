/*
 * Robolectric tests of how FancyEditTextView handles smiley spans on the clipboard. setUp connects
 * an input connection and builds a three-character text: "a", then an inserted bitmap that shows
 * as '&' and carries a SmileySpan, then "b". Each test runs the context-menu copy, cut and paste
 * actions by their android.R.id values. It then checks the text and the SmileySpans found in given
 * ranges. A paste is expected to create a new span that shares the copied drawable and takes the
 * caret offset as its index.
 */
package com.landenor.fancysmileypack.views;

import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;

import com.landenor.fancysmileypack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FancyEditTextViewTest {

	private FancyEditTextView editor;

	/** "a&b" with a smiley on the '&'; connected as an input method would be. */
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		editor = new FancyEditTextView(RuntimeEnvironment.getApplication(), null);
		editor.onCreateInputConnection(new EditorInfo());
		editor.append("a");
		editor.insertBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		editor.append("b");
	}

	/**
	 * All SmileySpans across the whole text, or an empty array when there are none.
	 */
	private SmileySpan[] spans() {
		return editor.getText().getSpans(0, editor.length(), SmileySpan.class);
	}

	@Test
	public void copyKeepsTheTextAndPasteAddsOneNewSmileyAtTheCaret() {
		// The only span at this point, on the '&' at offset 1.
		SmileySpan original = spans()[0];
		// Selects all of "a&b". The caret then moves to offset 3, the end, so the paste appends.
		editor.setSelection(0, 3);
		editor.onTextContextMenuItem(android.R.id.copy);
		editor.setSelection(3);
		editor.onTextContextMenuItem(android.R.id.paste);

		assertEquals("a&ba&b", editor.getText().toString());
		// The span on the first '&' must be the very same object, so the paste leaves it
		// untouched.
		assertArrayEquals(new Object[] { original }, editor.getText().getSpans(1, 2, SmileySpan.class));
		// The pasted '&' lands at offset 4, which is the caret offset 3 plus 1 for the pasted "a".
		SmileySpan[] pasted = editor.getText().getSpans(4, 5, SmileySpan.class);
		assertEquals(1, pasted.length);
		assertNotSame(original, pasted[0]);
		// The paste makes a new span object but reuses the copied span's drawable instance.
		assertSame(original.getDrawable(), pasted[0].getDrawable());
	}

	@Test
	public void aCopyFromTheMiddlePastesTheSmileyWithTheCaretsIndex() {
		// Copies "&b" (offsets 1 to 3) and pastes it at offset 3, giving "a&b&b" with the new '&'
		// at offset 3.
		editor.setSelection(1, 3);
		editor.onTextContextMenuItem(android.R.id.copy);
		editor.setSelection(3);
		editor.onTextContextMenuItem(android.R.id.paste);

		SmileySpan[] pasted = editor.getText().getSpans(3, 4, SmileySpan.class);
		// The index follows the caret offset 3, not the offset 1 the smiley was copied from.
		assertEquals(3, pasted[0].getIndex());
	}

	@Test
	public void cutRemovesTheSelectionAndPasteRestoresItElsewhere() {
		// Cutting offsets 1 to 3 removes "&b" and its span, which leaves "a".
		editor.setSelection(1, 3);
		editor.onTextContextMenuItem(android.R.id.cut);
		assertEquals("a", editor.getText().toString());
		assertEquals(0, spans().length);

		editor.setSelection(0);
		editor.onTextContextMenuItem(android.R.id.paste);
		// Pasting at offset 0 puts "&b" before "a". The single span starts at 0, and its index
		// also follows the caret, giving 0.
		assertEquals("&ba", editor.getText().toString());
		assertEquals(1, spans().length);
		assertEquals(0, editor.getText().getSpanStart(spans()[0]));
		assertEquals(0, spans()[0].getIndex());
	}

	@Test
	public void pasteWithNothingCutOrCopiedChangesNothing() {
		// No copy or cut has run in this test, so the paste must leave "a&b" and its one span as
		// they are.
		editor.onTextContextMenuItem(android.R.id.paste);

		assertEquals("a&b", editor.getText().toString());
		assertEquals(1, spans().length);
	}
}
