/*
 * Pairs a name with an average amount. The amount is kept as a string, so a caller must parse it
 * before doing any maths.
 */
package com.brinera.massagechaircomm.protocol;

public class AverageProfitData {
    private String averageMoney;
    private String name;

    public String getAverageMoney() {
        return averageMoney;
    }
    public void setAverageMoney(String averageMoney) {
        this.averageMoney = averageMoney;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
