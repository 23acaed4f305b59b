/*
 * Maps an asset path to a display category name: indexOfAsset finds the first table entry that the
 * path contains, and categoryName turns that position into a name by switch order.
 */
package com.landenor.fancysmileypack.review;

public class SmileyCategories
{
    private static final String[] assetPaths;
    
    static {
        // Order matters: position k here pairs with case k in categoryName, so a path containing
        // "Love/vh" gives index 15 and "Heart".
        assetPaths = new String[] { "Emotions/ef", "Emotions/eg", "Emotions/ei", "Emotions/er", "Smileys/smay", "Smileys/smbp", "Smileys/smch", "Smileys/smdt", "Stickers/stli", "Stickers/stpa", "Stickers/stpi", "Stickers/stpu", "Stickers/stte", "Love/vac", "Love/val", "Love/vh", "Love/vv" };
    }
    
    public static String categoryOf(final String assetPath) {
        return categoryName(indexOfAsset(assetPath));
    }
    
    private static String categoryName(final int index) {
        switch (index) {
            case 0: {
            	return "Food";
            }
            case 1: {
            	return "Go Green";
            }
            case 2: {
            	return "Indian";
            }
            case 3: {
            	return "Representative";
            }
            case 4: {
            	return "Yellow";
            }
            case 5: {
            	return "Pink";
            }
            case 6: {
            	return "Hand";
            }
            case 7: {
            	return "Text";
            }
            case 8: {
            	return "Lion";
            }
            case 9: {
            	return "Panda";
            }
            case 10: {
            	return "Piggy";
            }
            case 11: {
            	return "Puppy";
            }
            case 12: {
            	return "Teddy";
            }
            case 13: {
            	return "Couple";
            }
            case 14: {
            	return "Affections";
            }
            case 15: {
            	return "Heart";
            }
            case 16: {
            	return "Valentine";
            }
            // Any index outside 0..16, including -1 for an unmatched path, falls through to the
            // empty name.
            default: {
            	break;
            }
        }
        return "";
    }
    
    private static int indexOfAsset(final String assetPath) {
        for (int k = 0; k < SmileyCategories.assetPaths.length; ++k) {
            // This is a substring match, not equality, so a longer path such as
            // "Smileys/smay/01.png" still matches; if entries overlap, the first hit wins.
            if (assetPath.contains(SmileyCategories.assetPaths[k])) {
                return k;
            }
        }
        return -1;
    }
}
