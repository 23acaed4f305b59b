/*
 * Serializable record for one smiley image: its file path, title, size, bounds, favorite flag and
 * date added. Equality and hashing use only the path, so two items with the same path count as one
 * in list lookups such as contains and remove.
 */
package com.landenor.fancysmileypack.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class SmileyItem implements Serializable {
    private int id;
    private float[] bounds;
    private String path;
    private String title;
    private int width;
    private int height;
    private boolean favorite = false;
    private Date dateAdded;
    
    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * The copy carries the id, path, title, size and favorite flag; bounds and dateAdded stay null
     * in the copy.
     */
    public SmileyItem copy () {
        SmileyItem item = new SmileyItem();
        item.setId(id);
        item.setPath(this.path);
        item.setTitle(this.title);
        item.setWidth(this.height);
        item.setHeight(this.width);
        item.setFavorite(this.favorite);
        return item;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
    public boolean isFavorite(){
        return favorite;
    }
    
    public void setFavorite(boolean fav){
        this.favorite = fav;
    }

    public void setBounds(float[] bounds) {
        
        this.bounds = bounds;
        
    }

    public float[] getBounds() {
        return bounds;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path; 
    }

    public void setTitle(String text) {
        title = text;
        
    }

    public String getTitle() {
        return title;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof SmileyItem) {
            SmileyItem item = (SmileyItem) o;
            // Requires this item's path to be non-null; the other item's path may be null and then
            // compares unequal.
            return path.equalsIgnoreCase(item.path);
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    public int getWidth() {
        return height;
    }

    public int getHeight() {
        return width;
    }

    public void setWidth(int width) {
        this.height = width;
    }
    
    public void setHeight(int height) {
        this.width = height;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }
    
    /**
     * Sorts items by dateAdded with the latest first, because c2 is compared to c1. Every item
     * being sorted must have a dateAdded, or compare throws.
     */
    public static Comparator newestFirst = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((SmileyItem) lhs, (SmileyItem) rhs);
        }
        
        public int compareItems(SmileyItem c1, SmileyItem c2) {
            return c2.getDateAdded().compareTo(c1.getDateAdded());
        }
    };
    
}
