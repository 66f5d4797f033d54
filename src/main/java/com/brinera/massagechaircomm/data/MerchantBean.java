package com.brinera.massagechaircomm.data;

import com.brinera.massagechaircomm.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * One merchant of the tree picker: its id, its parent's id (fid), its level (flag) and its
 * parent's level (fflag). Rows are bound by MerchantNodeBinder through item_merchant_1.
 */
public class MerchantBean implements LayoutItemType {
    /**
     * Tree links depend on these values: fid points to the parent's shanghuid, and fflag is the
     * parent's level. fflag has a setter but no getter.
     */
    private String fid;
    private String flag;
    private String fflag;
    private String name;
    private String shanghuid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFflag(String fflag) {
        this.fflag = fflag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShanghuid() {
        return shanghuid;
    }

    public void setShanghuid(String shanghuid) {
        this.shanghuid = shanghuid;
    }

    /**
     * Returned for every level, so all merchants share one row layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_1;
    }
}
