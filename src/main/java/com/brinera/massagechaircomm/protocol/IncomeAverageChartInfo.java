/*
 * One point of the average-income chart. Both coordinates are strings.
 */
package com.brinera.massagechaircomm.protocol;

public class IncomeAverageChartInfo {
   private String piont_y;
   private String piont_x;
   private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPiont_x() {
        return piont_x;
    }

    public void setPiont_x(String piont_x) {
        this.piont_x = piont_x;
    }

    public String getPiont_y() {
        return piont_y;
    }

    public void setPiont_y(String piont_y) {
        this.piont_y = piont_y;
    }

    /**
     * The only constructor needs both coordinates. date stays null until setDate is called.
     */
    public IncomeAverageChartInfo(String piont_x, String piont_y) {
        this.piont_x = piont_x;
        this.piont_y = piont_y;
    }
}
