/*
 * Holds a submission made of one nested ChairMsgBean plus area_id, group_id, stackFlag, stackFid
 * and remark strings, set and read through plain getters and setters. Nothing is validated or
 * defaulted, so every field, chairMsg included, stays null until set.
 */
package com.brinera.massagechaircomm.data;

public class PyAddFromsBean {

    /**
     * Until set, getChairMsg() returns null and calls chained on it throw.
     */
    private ChairMsgBean chairMsg;
    /**
     * area_id and group_id keep underscores in both field and accessor names while the other
     * fields are camelCase; code relying on these names must use them as written.
     */
    private String area_id;
    private String group_id;
    private String stackFlag;
    private String stackFid;
    private String remark;

    public ChairMsgBean getChairMsg() {
        return chairMsg;
    }

    public void setChairMsg(ChairMsgBean chairMsg) {
        this.chairMsg = chairMsg;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getStackFlag() {
        return stackFlag;
    }

    public void setStackFlag(String stackFlag) {
        this.stackFlag = stackFlag;
    }

    public String getStackFid() {
        return stackFid;
    }

    public void setStackFid(String stackFid) {
        this.stackFid = stackFid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Static nested, so it is built on its own and attached with setChairMsg; it groups the
     * macaddr, shanghuid, xinghaoid, areaid, shengid and shiid strings.
     */
    public static class ChairMsgBean {

        private String macaddr;
        private String shanghuid;
        private String xinghaoid;
        private String areaid;
        private String shengid;
        private String shiid;

        public String getMacaddr() {
            return macaddr;
        }

        public void setMacaddr(String macaddr) {
            this.macaddr = macaddr;
        }

        public String getShanghuid() {
            return shanghuid;
        }

        public void setShanghuid(String shanghuid) {
            this.shanghuid = shanghuid;
        }

        public String getXinghaoid() {
            return xinghaoid;
        }

        public void setXinghaoid(String xinghaoid) {
            this.xinghaoid = xinghaoid;
        }

        public String getShengid() {
            return shengid;
        }

        public void setShengid(String shengid) {
            this.shengid = shengid;
        }

        public String getShiid() {
            return shiid;
        }

        public void setShiid(String shiid) {
            this.shiid = shiid;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }
    }
}
