/*
 * Holds the app's display settings, installed packs by name, user smileys and favorite paths as
 * one serializable object, shared through a lazy static instance. copyFrom overwrites this
 * instance from another one, taking over that instance's smiley list, pack map and favorites list
 * objects instead of copying them. getSmileys prunes entries whose image file no longer exists on
 * each call, and the favorites list keeps each path at most once.
 */
package com.landenor.fancysmileypack.model;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSettings implements Serializable {
    private int highlightColor = Color.BLUE;
    // the font index, under the name that saved backups hold
    private int columns = 3;
    private int textSize = 25;
    private float marginX = 10.0F;
    private float marginY = 10.0F;
    private int sortOrder = 0;
    private String defaultPackName = "Smileys";
    private ArrayList smileys = new ArrayList();
    private HashMap packs = new HashMap();
    /**
     * Fixed values; copyFrom resets both instead of taking them from the source.
     */
    private String builtInText = "3uUPxOWlkJsZkKUXJTuEUxm+U5vgkA5/fBAQo4UhnTmBJIxfI4C3PCDA5AEG+QrWJrLKKgQTpIY=";
    private String builtInTag = "iVBORw0KGgoAAAANSUhE";
    private ArrayList favorites = new ArrayList();
    
    private AppSettings(Context context) {
        
    }

    public void copyFrom(AppSettings from) {
        this.highlightColor = from.getHighlightColor();
        this.columns = from.getFontIndex();
        this.textSize = from.getTextSize();
        this.marginX = from.getMarginX();
        this.marginY = from.getMarginY();
        this.sortOrder = from.getSortOrder();
        this.defaultPackName = from.getDefaultPackName();
        this.smileys = from.getSmileys();
        this.packs = from.getPacks();
        this.builtInText = "3uUPxOWlkJsZkKUXJTuEUxm+U5vgkA5/fBAQo4UhnTmBJIxfI4C3PCDA5AEG+QrWJrLKKgQTpIY=";
        this.builtInTag = "iVBORw0KGgoAAAANSUhE";
        if(this.favorites == null){
            this.favorites = new ArrayList();
        }
        this.favorites = from.getFavorites();
    }

    private static AppSettings instance;
    /**
     * The context is not used: the first call creates the one instance, and later calls return it
     * whatever context they pass.
     */
    public static AppSettings getInstance(Context context){
        if(instance == null){
            instance = new AppSettings(context);
        }
        return instance;
    }
  
    public void addSmiley(SmileyItem item) {
        smileys.add(item);
    }

    public ArrayList getSmileys() {
        // Reading the list has a side effect: it drops items whose file is gone, so the size can
        // shrink between calls.
        smileys = removeMissingSmileys();
        return smileys;
    }
    
    private ArrayList removeMissingSmileys() {
        // remove(item) uses SmileyItem.equals, which matches by path, so it drops the first
        // matching entry. The i-- step then makes the loop recheck the index that the next item
        // slid into; with missing files at 0 and 1, index 0 is checked three times.
        for (int i = 0; i < smileys.size(); i++) {
            SmileyItem item = (SmileyItem) smileys.get(i);
            if (!new File(item.getPath()).exists()){
                smileys.remove(item);
                i--;
            }
        }
        return smileys;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getFontIndex() {
        return columns;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getMarginX() {
        return marginX;
    }

    public float getMarginY() {
        return marginY;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }

    public String getDefaultPackName() {
        return defaultPackName;
    }

    private HashMap getPacks() {
        return packs;
    }

    /**
     * Returns null when the name is unknown or when packs is null.
     */
    public SmileyPack getPack(String categoryName) {
        return packs != null && packs.containsKey(categoryName) ? (SmileyPack) packs
                .get(categoryName) : null;
    }

    public void addPack(SmileyPack pack) {
        // Keyed by the pack's name, so adding a pack with an existing name replaces the earlier
        // one.
        packs.put(pack.getName(), pack);

    }

    public String getBuiltInTag() {
        return builtInTag;
    }

    public String getBuiltInText() {
        return builtInText;
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        
    }

    public void setFontIndex(int fontIndex) {
        this.columns = fontIndex;        
    }
    
    public void setTextSize(int size) {
        this.textSize = size;        
    }

    public void removeSmiley(int smileyId) {
        // Removes by list position, not by SmileyItem id; an index outside the list throws
        // IndexOutOfBoundsException.
        smileys.remove(smileyId);
    }

    public void setMarginX(float offset) {
        this.marginX = offset;       
    }
    
    public void setMarginY(float offset) {
        this.marginY = offset;       
    }

    public void setSortOrder(int id) {
        this.sortOrder = id;
    }
    
    public void setDefaultPackName(String defaultPackName) {
        this.defaultPackName = defaultPackName;
    }

    public void addFavorite(String smileyPath) {
        // The contains check keeps each path once, so adding a path twice leaves one entry.
        if(favorites != null && !favorites.contains(smileyPath)) {
            favorites.add(smileyPath);
        }
    }

    public void removeFavorite(String smileyPath) {
        if(favorites != null && favorites.contains(smileyPath)) {
            favorites.remove(smileyPath);
        }
    }

    public boolean isFavorite(String smileyPath) {
        if(favorites != null) {
            return favorites.contains(smileyPath);
        } else {
            return false;
        }
    }
    
    public ArrayList getFavorites() {
        return favorites;
    }

}
