/*
 * Lists the font files under the Font assets folder once and keeps them in a static array, and
 * sets a TextView's typeface from an asset path.
 */
package com.landenor.fancysmileypack.review;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;

public class FontLoader
{
    private static String[] fontNames;
    
    public static String[] getFontNames(final Context context) {
        if (FontLoader.fontNames == null) {
            // If listing fails, the field stays null, so this call can return null and the next
            // call tries again.
            loadFontNames(context);
        }
        return FontLoader.fontNames;
    }
    
    private static void loadFontNames(final Context context) {
        try {
        	FontLoader.fontNames = context.getAssets().list("Font");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void applyFont(final Context context, final TextView textView, final String fontName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontName);
        textView.setTypeface(font);
    }
}
