/*
 * Gson fills these fields by name from the JSON, so each field name must equal its key. There are
 * no setters, and a key missing from the JSON leaves its field null.
 */
package com.brinera.massagechaircomm.data;

import java.util.List;

/**
 * subNext.php answer as parsed by Gson: code and the merchants found.
 */
public class SubMerchantBean {
    /**
     * code stays text, so callers compare it as a string, not a number.
     */
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String fid;
        private String flag;
        private String name;
        private String shanghuid;
        private String fflag;

        public String getFid() {
            return fid;
        }

        public String getFlag() {
            return flag;
        }

        public String getName() {
            return name;
        }

        public String getShanghuid() {
            return shanghuid;
        }

        public String getFflag() {
            return fflag;
        }
    }
}
