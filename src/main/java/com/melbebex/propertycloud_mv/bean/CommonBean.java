package com.melbebex.propertycloud_mv.bean;

/**
 * Shared base with an int ID and a validity flag; the getter is isValid while the setter is
 * setIsValid.
 */
public class CommonBean {
    private int ID;
    private boolean IsValid;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public boolean isValid() {
        return IsValid;
    }

    public void setIsValid(boolean isValid) {
        IsValid = isValid;
    }
}
