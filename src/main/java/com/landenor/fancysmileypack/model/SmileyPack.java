/*
 * Serializable holder for a named pack, keeping its smileys, thumbnails, sub-categories and
 * sections as untyped lists. The lists start empty, and each setter replaces the list object
 * instead of copying it. SmileyPackFragment loads a pack from this stored copy only when both
 * sections and smileys are non-empty.
 */
package com.landenor.fancysmileypack.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SmileyPack implements Serializable{
    private String name;
    private ArrayList smileys = new ArrayList();
    private ArrayList thumbnails = new ArrayList();
    private ArrayList subCategories = new ArrayList();
    private ArrayList sections = new ArrayList();

    
    public void setName(String name) {
        this.name = name;
    }
    public void setSmileys(ArrayList smileys) {
        this.smileys = smileys;
    }
    public void setThumbnails(ArrayList thumbnails) {
        this.thumbnails = thumbnails;
    }
    
    public void setSections(ArrayList sections) {
        this.sections = sections;
    }
    public void setSubCategories(ArrayList subCategories) {
        this.subCategories = subCategories;
    }
    public ArrayList getSmileys() {
        return smileys;
    }
    public ArrayList getThumbnails() {
        return thumbnails;
    }
    public ArrayList getSections() {
        return sections;
    }
    public ArrayList getSubCategories() {
        return subCategories;
    }
    public String getName() {
        return name;
    }
    

}
