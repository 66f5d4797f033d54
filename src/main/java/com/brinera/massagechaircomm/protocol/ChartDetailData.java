package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * One chart point handed to the full-screen chart and the values list; y is parsed as a float
 * there. type is the chart type ("1" area, "2" time, "3" average, "4" one shop).
 */
public class ChartDetailData implements Serializable {
    private String point_x;
    /**
     * Must parse as a float where the chart reads it.
     */
    private String point_y;
    /**
     * Write-only here. Every field is a String, so the object stays Serializable for intents.
     */
    private String type;
    private String date;

    public String getPoint_x() {
        return point_x;
    }

    public void setPoint_x(String point_x) {
        this.point_x = point_x;
    }

    public String getPoint_y() {
        return point_y;
    }

    public void setPoint_y(String point_y) {
        this.point_y = point_y;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
