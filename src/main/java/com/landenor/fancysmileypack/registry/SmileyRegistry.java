/*
 * Process-wide lazy singleton that holds one PackListener, one current-pack IntCallback and a list
 * of Callback observers. Setters replace the single listener and pack, and the clear methods set
 * them to null. Observers are added through addObserver and removed directly from the list that
 * getObservers returns, as SmileyPackFragment does in onDestroyView.
 */
package com.landenor.fancysmileypack.registry;

import com.landenor.fancysmileypack.Callback;
import com.landenor.fancysmileypack.IntCallback;

import java.util.ArrayList;

public class SmileyRegistry {
    
    private static SmileyRegistry reg;
    private PackListener listener;
    private IntCallback currentPack;
    private ArrayList observers = new ArrayList();

    private SmileyRegistry(){
        
    }

    public PackListener getListener() {
        return listener;
    }

    public IntCallback getCurrentPack() {
        return currentPack;
    }

    public ArrayList getObservers() {
        return observers;
    }

    public static SmileyRegistry getInstance(){
        if(reg == null){
            reg = new SmileyRegistry();
        }
        return reg;
    }

    public void setListener(PackListener listener) {
        this.listener = listener;
    }

    public void setCurrentPack(IntCallback currentPack) {
        this.currentPack = currentPack;
    }

    public void clearCurrentPack() {
        currentPack = null;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * No duplicate check: adding the same observer twice keeps two entries.
     */
    public void addObserver(Callback observer) {
        this.observers.add(observer);
    }
}
