/*
 * Receives the row position that CategoryHolder reports when a category row is tapped.
 */
package com.landenor.fancysmileypack.adapter;

public interface StatusListener{
	public void onClick(int position);
}
