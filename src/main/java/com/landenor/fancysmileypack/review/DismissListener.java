/*
 * Callback the review dialog fires after handling any of its buttons.
 */
package com.landenor.fancysmileypack.review;

public interface DismissListener {

	void onDismiss();
	
}
