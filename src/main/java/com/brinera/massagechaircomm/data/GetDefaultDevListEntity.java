/*
 * Holds a response made of a numeric code, a msg text and a list of DataBean device entries, each
 * a flat set of string fields with plain getters and setters. Nothing here checks or converts
 * values, so data stays null when never set and every id arrives as text.
 */
package com.brinera.massagechaircomm.data;

import java.util.List;

public class GetDefaultDevListEntity {

    /**
     * code and msg are kept as given; this class puts no meaning on any code value.
     */
    private int code;
    private String msg;
    /**
     * May be null or empty; callers iterating it need to handle both.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries are built without an outer instance; each describes one device
     * using strings only.
     */
    public static class DataBean {

        /**
         * Every identifier here, including macaddr, shanghuid, flag and the chair location ids, is
         * a String, so compare with equals rather than == and parse before any numeric use.
         */
        private String fid;
        private String macaddr;
        private String shanghuid;
        private String chairAreaId;
        private String flag;
        private String stackChairId;
        private String xinghaoid;
        private String chairProvinceId;
        private String group;
        /**
         * Like the other fields, chairCityId starts null and is returned exactly as set.
         */
        private String chairCityId;
        private String cid;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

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

        public String getChairAreaId() {
            return chairAreaId;
        }

        public void setChairAreaId(String chairAreaId) {
            this.chairAreaId = chairAreaId;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getStackChairId() {
            return stackChairId;
        }

        public void setStackChairId(String stackChairId) {
            this.stackChairId = stackChairId;
        }

        public String getXinghaoid() {
            return xinghaoid;
        }

        public void setXinghaoid(String xinghaoid) {
            this.xinghaoid = xinghaoid;
        }

        public String getChairProvinceId() {
            return chairProvinceId;
        }

        public void setChairProvinceId(String chairProvinceId) {
            this.chairProvinceId = chairProvinceId;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getChairCityId() {
            return chairCityId;
        }

        public void setChairCityId(String chairCityId) {
            this.chairCityId = chairCityId;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }
}
