package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;

import com.brinera.massagechaircomm.protocol.PyGroupInfo;

import java.util.List;

/**
 * List of groups of an area; the filter keeps the rows whose name holds the typed text.
 */
public class PyGroupAdapter extends PyAreaAdapter {

    public PyGroupAdapter(Context context, List<PyGroupInfo> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(Object item) {
        // Groups are shown and matched by group name, so every item must be a PyGroupInfo.
        return ((PyGroupInfo) item).getGroupName();
    }
}
