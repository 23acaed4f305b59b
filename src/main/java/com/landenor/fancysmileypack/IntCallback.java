/*
 * Declares one method that hands an implementer a selected integer index.
 */
package com.landenor.fancysmileypack;

public interface IntCallback {
	public void onSelected(int index);
}
