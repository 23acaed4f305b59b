/*
 * Receives pack selection and removal events, each identified by the pack's name.
 */
package com.landenor.fancysmileypack.registry;

public interface PackListener {
    
    void onPackSelected(String packName);
    
    void onPackRemoved(String packName);

}
