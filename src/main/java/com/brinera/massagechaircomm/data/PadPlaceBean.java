package com.brinera.massagechaircomm.data;

import java.util.List;

/**
 * Response of the PAD cloud's place list (notify_type 40); names must match the JSON keys.
 */
public class PadPlaceBean {

    /**
     * A missing success key reads as false. groupId is a string and is sent back as one.
     */
    private boolean success;
    private String errorMsg;
    private List<ValueBean> value;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    /**
     * One place (group) a PAD can be put in.
     */
    public static class ValueBean {

        private String groupName;
        private String groupId;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
