/*
 * Decides whether a smiley's ImageView is shown or hidden, from its category name and from unlock
 * flags kept in the "Preference_file" preferences. applyPackVisibility picks a branch by
 * case-insensitive category match and hides the view when that category's flag is true. For Food,
 * Indian, Lion, Panda, Piggy, Puppy and Teddy it also hides the view when the item's path is
 * listed in that category's string-array resource. Text, Couple, Affections, Heart and Valentine
 * depend on the flag alone, and any other category, including an empty one, hides the view.
 */
package com.landenor.fancysmileypack.review;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.landenor.fancysmileypack.R;

public class SmileyLockHelper {
	/**
	 * Holds only the preferences from the most recent unlock check; each check reassigns it before
	 * reading, so no earlier state carries over.
	 */
	private static SharedPreferences sharedPreferences;
		/**
		 * The category predicates compare case-insensitively, so "teddy" and "TEDDY" both match; a
		 * null category throws NullPointerException.
		 */
		public static boolean isText(String category)
	{
		return category.equalsIgnoreCase("Text");
	}
	public static boolean isIndian(String category)
	{
		return category.equalsIgnoreCase("Indian");
	}
	public static boolean isFood(String category)
	{
		return category.equalsIgnoreCase("Food");
	}
	public static boolean isPanda(String category)
	{
		return category.equalsIgnoreCase("Panda");
	}
	public static boolean isTeddy(String category)
	{
		return category.equalsIgnoreCase("Teddy");
	}
	public static boolean isLion(String category)
	{
		return category.equalsIgnoreCase("Lion");
	}
	public static boolean isPuppy(String category)
	{
		return category.equalsIgnoreCase("Puppy");
	}
	public static boolean isPiggy(String category)
	{
		return category.equalsIgnoreCase("Piggy");
	}
	public static boolean isCouple(String category)
	{
		return category.equalsIgnoreCase("Couple");
	}
	public static boolean isAffections(String category)
	{
		return category.equalsIgnoreCase("Affections");
	}
	public static boolean isHeart(String category)
	{
		return category.equalsIgnoreCase("Heart");
	}
	public static boolean isValentine(String category)
	{
		return category.equalsIgnoreCase("Valentine");
	}

	/**
	 * Each unlock check reads its own boolean key and defaults to false, so a category stays
	 * locked until that key has been written as true.
	 */
	public static boolean isTextUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("text001", false);
		
	}
	
	public static boolean isFoodUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("food001", false);
		
	}
	public static boolean isIndianUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("indian001", false);
		
	}
	public static boolean isCoupleUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("couple001", false);
	}
	
	/**
	 * Backs the Affections branch of applyPackVisibility; it reads love001, not a key named after
	 * the category.
	 */
	public static boolean isLoveUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("love001", false);
		
	}
	public static boolean isHeartUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("heart001", false);
		
	}
	public static boolean isValentineUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("valentine001", false);
		
	}
	public static boolean isLionUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("lion001", false);
		
	}
	public static boolean isPandaUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("panda001", false);
		
	}
	public static boolean isPiggyUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("piggy001", false);
		
	}
	public static boolean isPuppyUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("puppy001", false);
		
	}
	public static boolean isTeddyUnlocked(Context context)
	{
		sharedPreferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("teddy001", false);
	}
	/**
	 * path and hasBackUp are used only by the Food, Indian, Lion, Panda, Piggy, Puppy and Teddy
	 * branches; the other branches ignore them.
	 */
	public static void applyPackVisibility(Context context, ImageView imageView, String path, String category, boolean hasBackUp)
	{
		// Text checks text001 only, with no per-item exception.
		if (SmileyLockHelper.isText(category))
		{
			if(SmileyLockHelper.isTextUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}else if(SmileyLockHelper.isFood(category))
		{
			// Food is unlocked as a whole by food001; while that is false, single items can still
			// hide the view through the food array.
			if(SmileyLockHelper.isFoodUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				// An item named in R.array.food gets the same hidden view as an unlocked category,
				// and only unlisted items show it.
				if(!isInFoodArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else if(SmileyLockHelper.isIndian(category))
		{
			// Indian follows the same two-level rule with indian001 and R.array.indian.
			if(SmileyLockHelper.isIndianUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				if(!isInIndianArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else if(SmileyLockHelper.isCouple(category))
		{
			// Couple has no item list: the couple001 flag alone decides.
			if(SmileyLockHelper.isCoupleUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}else if(SmileyLockHelper.isAffections(category))
		{
			if(SmileyLockHelper.isLoveUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}else if(SmileyLockHelper.isHeart(category))
		{
			// Heart and Valentine likewise depend only on heart001 and valentine001.
			if(SmileyLockHelper.isHeartUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}else if(SmileyLockHelper.isValentine(category))
		{
			if(SmileyLockHelper.isValentineUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}else if(SmileyLockHelper.isLion(category))
		{
			if(SmileyLockHelper.isLionUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else
			{
				// For a locked Lion item, the view stays VISIBLE only when the path is not named
				// in R.array.lion; Panda, Piggy, Puppy and Teddy below repeat this with their own
				// key and array.
				if(!isInLionArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
				
			}
		}else if(SmileyLockHelper.isPanda(category))
		{
			if(SmileyLockHelper.isPandaUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				if(!isInPandaArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else if(SmileyLockHelper.isPiggy(category))
		{
			if(SmileyLockHelper.isPiggyUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				if(!isInPiggyArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else if(SmileyLockHelper.isPuppy(category))
		{
			if(SmileyLockHelper.isPuppyUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				if(!isInPuppyArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else if(SmileyLockHelper.isTeddy(category))
		{
			if(SmileyLockHelper.isTeddyUnlocked(context))
			{
				imageView.setVisibility(View.GONE);
			}else 
			{
				if(!isInTeddyArray(context, path, hasBackUp))
				{
					imageView.setVisibility(View.VISIBLE);
				}else
				{
					imageView.setVisibility(View.GONE);
				}
			}
		}else
		{
			// Yellow, Pink, Hand, Go Green, Representative, and any unknown or empty category from
			// SmileyCategories land here, and the view is hidden.
			imageView.setVisibility(View.GONE);
		}
	}
	/**
	 * Each array check loads the string-array resource on every call and compares names exactly
	 * and case-sensitively; an empty array or an unmatched path gives false.
	 */
	private static boolean isInFoodArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] foodArray=context.getResources().getStringArray(R.array.food);
		if(hasBackUp)
		{
			// Drops everything up to and including the first '/', so "Food/a.png" becomes "a.png";
			// a path without '/' gives indexOf -1, so the substring starts at 0 and the path stays
			// whole.
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<foodArray.length;index++)
		{
			if (foodArray[index].equals(path))
			{
				check=true;
				// Stops at the first equal entry, so duplicates in the array change nothing.
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps as isInFoodArray, against R.array.indian.
	 */
	private static boolean isInIndianArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] indianArray=context.getResources().getStringArray(R.array.indian);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<indianArray.length;index++)
		{
			if (indianArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps, against R.array.lion.
	 */
	private static boolean isInLionArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] lionArray=context.getResources().getStringArray(R.array.lion);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<lionArray.length;index++)
		{
			if (lionArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps, against R.array.panda.
	 */
	private static boolean isInPandaArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] pandaArray=context.getResources().getStringArray(R.array.panda);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<pandaArray.length;index++)
		{
			if (pandaArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps, against R.array.piggy.
	 */
	private static boolean isInPiggyArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] piggyArray=context.getResources().getStringArray(R.array.piggy);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<piggyArray.length;index++)
		{
			if (piggyArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps, against R.array.puppy.
	 */
	private static boolean isInPuppyArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] puppyArray=context.getResources().getStringArray(R.array.puppy);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<puppyArray.length;index++)
		{
			if (puppyArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
	/**
	 * Same steps, against R.array.teddy.
	 */
	private static boolean isInTeddyArray(Context context, String path, boolean hasBackUp)
	{
		boolean check = false;
		String[] teddyArray=context.getResources().getStringArray(R.array.teddy);
		if(hasBackUp)
		{
			path=path.substring(path.indexOf("/")+1, path.length());
		}
		for(int index=0;index<teddyArray.length;index++)
		{
			if (teddyArray[index].equals(path))
			{
				check=true;
				break;
			}
		}
		
		return check;
	}
}
