/*
 * Holds a response with a numeric code, a msg text and one DataBean of summary figures: profits
 * for today, yesterday, this month, last month and overall, device and field counts, and a
 * chairAdvLine value. All figures are Strings kept exactly as set, with plain getters and setters
 * and no parsing, rounding or defaults.
 */
package com.brinera.massagechaircomm.data;

public class HomeDataBean {

    private int code;
    private String msg;
    /**
     * A single object, not a list; it stays null when never set, so readers must check it before
     * calling its getters.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own; every field starts null.
     */
    public static class DataBean {

        /**
         * Stored and returned unchanged; this class puts no meaning on its content.
         */
        private String chairAdvLine;
        /**
         * Profits are text, so summing or comparing them needs parsing first: "12.50" through
         * Double.parseDouble gives 12.5, while a null or non-numeric string makes that parse
         * throw.
         */
        private String lastMonthProfit;
        /**
         * Counts such as totalFieldNum, totalDeviceNum and lowDeviceNum are Strings too and need
         * Integer.parseInt before arithmetic.
         */
        private String totalFieldNum;
        private String totalProfit;
        /**
         * The daily profit fields are single strings like the totals; nothing here splits them per
         * day.
         */
        private String thisMonthDailyProfit;
        private String totalDeviceNum;
        /**
         * disDeviceNum1 and disDeviceNum2 are separate values kept side by side; neither is
         * derived from the other.
         */
        private String disDeviceNum1;
        private String lowDeviceNum;
        private String thisMonthProfit;
        private String todayProfit;
        private String disDeviceNum2;
        private String lastMonthDailyProfit;
        private String yesterdayProfit;

        public String getChairAdvLine() {
            return chairAdvLine;
        }

        public void setChairAdvLine(String chairAdvLine) {
            this.chairAdvLine = chairAdvLine;
        }

        public String getLastMonthProfit() {
            return lastMonthProfit;
        }

        public void setLastMonthProfit(String lastMonthProfit) {
            this.lastMonthProfit = lastMonthProfit;
        }

        public String getTotalFieldNum() {
            return totalFieldNum;
        }

        public void setTotalFieldNum(String totalFieldNum) {
            this.totalFieldNum = totalFieldNum;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public void setTotalProfit(String totalProfit) {
            this.totalProfit = totalProfit;
        }

        public String getThisMonthDailyProfit() {
            return thisMonthDailyProfit;
        }

        public void setThisMonthDailyProfit(String thisMonthDailyProfit) {
            this.thisMonthDailyProfit = thisMonthDailyProfit;
        }

        public String getTotalDeviceNum() {
            return totalDeviceNum;
        }

        public void setTotalDeviceNum(String totalDeviceNum) {
            this.totalDeviceNum = totalDeviceNum;
        }

        public String getDisDeviceNum1() {
            return disDeviceNum1;
        }

        public void setDisDeviceNum1(String disDeviceNum1) {
            this.disDeviceNum1 = disDeviceNum1;
        }

        public String getLowDeviceNum() {
            return lowDeviceNum;
        }

        public void setLowDeviceNum(String lowDeviceNum) {
            this.lowDeviceNum = lowDeviceNum;
        }

        public String getThisMonthProfit() {
            return thisMonthProfit;
        }

        public void setThisMonthProfit(String thisMonthProfit) {
            this.thisMonthProfit = thisMonthProfit;
        }

        public String getTodayProfit() {
            return todayProfit;
        }

        public void setTodayProfit(String todayProfit) {
            this.todayProfit = todayProfit;
        }

        public String getDisDeviceNum2() {
            return disDeviceNum2;
        }

        public void setDisDeviceNum2(String disDeviceNum2) {
            this.disDeviceNum2 = disDeviceNum2;
        }

        public String getLastMonthDailyProfit() {
            return lastMonthDailyProfit;
        }

        public void setLastMonthDailyProfit(String lastMonthDailyProfit) {
            this.lastMonthDailyProfit = lastMonthDailyProfit;
        }

        public String getYesterdayProfit() {
            return yesterdayProfit;
        }

        public void setYesterdayProfit(String yesterdayProfit) {
            this.yesterdayProfit = yesterdayProfit;
        }
    }
}
