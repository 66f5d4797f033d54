package com.brinera.massagechaircomm.ui.function.Tree;

/**
 * Data of one tree row: its id, its parent's id (0 for a root), the text shown and the merchant
 * level. TreeListViewAdapter reads id, pId and label by field name.
 */
public class NodeBean {
    /**
     * The field names id, pId and label are read by reflection, so renaming any of them breaks the
     * tree at runtime.
     */
    private int id;
    private int pId;
    private String label;
    /**
     * The tree adapter does not read level.
     */
    private String level;

    public NodeBean(int id, int pId, String label, String level) {
        this.id = id;
        this.pId = pId;
        this.label = label;
        this.level = level;
    }
}
