package com.brinera.massagechaircomm.ui.commdialog;

/**
 * One row of CommMenuDialog / CommPopupWindow: label, icon resource and selection mark.
 */
public class CommPopData {
    private String name;
    private int imageId;
    /**
     * select is the row's mark. setDefault does not change it, so a default row needs both flags
     * set to show as marked.
     */
    private boolean select;
    // A chair already bound to the stack host: shown selected, never resubmitted or deselected.
    private boolean isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
