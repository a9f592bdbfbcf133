/*
 * Groups a picture folder's name and directory path with the Photo entries found in it and a
 * selection flag for the picker.
 */
package cn.weldetro.courier.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures on the device, and whether the picker shows it selected.
 */
public class PhotoFolder {
    private String name;
    private String dirPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * Starts as an empty list, so getPhotoList returns null only if setPhotoList was given null;
     * setPhotoList stores the caller's list rather than a copy.
     */
    private List<Photo> photoList = new ArrayList<Photo>();
    private boolean isSelected;
    
    public List<Photo> getPhotoList() {
        return photoList;
    }
    
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    /**
     * The setter keeps the is prefix, giving setIsSelected, while the getter is isSelected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
