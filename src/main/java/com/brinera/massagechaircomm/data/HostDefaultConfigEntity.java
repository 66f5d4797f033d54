package com.brinera.massagechaircomm.data;

/**
 * Response of a merchant's default stack host config: its province, area and model. Names must
 * match the JSON keys.
 */
public class HostDefaultConfigEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Ids stay strings. Compare them with equals.
         */
        private String provinceId;
        private String areaId;
        private String default_model;
        /**
         * These snake_case names mirror the JSON keys. Renaming them silently leaves the values
         * null.
         */
        private String default_model_id;

        public String getProvinceId() {
            return provinceId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getDefault_model() {
            return default_model;
        }

        public String getDefault_model_id() {
            return default_model_id;
        }
    }
}
