package com.brinera.massagechaircomm.data;

import java.util.List;

/**
 * Response of the model template list: each template (gear) is a set of price modes; money is in
 * cents. Names must match the JSON keys.
 */
public class GearListBean {

    /**
     * No setters here: the JSON parser fills the fields. A missing key leaves code, money and
     * duration at 0 and lists null.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TemplateBean> template;

        public List<TemplateBean> getTemplate() {
            return template;
        }

        public static class TemplateBean {

            private List<ModelBean> model;

            public List<ModelBean> getModel() {
                return model;
            }

            public static class ModelBean {

                /**
                 * Example: 500 means 5.00. The duration unit is not stated here.
                 */
                private int money;
                private int duration;

                public int getMoney() {
                    return money;
                }

                public int getDuration() {
                    return duration;
                }
            }
        }
    }
}
