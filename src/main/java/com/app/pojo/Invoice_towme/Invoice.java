/*
 * Serializable record of one invoice's charges, fees, totals and trip details, with every value
 * kept as a String and read only through getters.
 */
package com.app.pojo.Invoice_towme;

import java.io.Serializable;

public class Invoice implements Serializable {
    /**
     * Amounts and distances are stored as raw strings, so callers must parse them and handle blank
     * or null values themselves before doing any arithmetic.
     */
    private String subtotal;
    private String baseFare;
    private String airportFee;
    private String waitingTimeFee;
    private String TripTimeFee;
    private String TripDistanceFee;
    private String pickup;

    /**
     * No setter or constructor assigns any field, so every getter returns null unless the fields
     * are filled reflectively, as Java deserialization does.
     */
    public String getMas_earning() {
        return mas_earning;
    }

    private String amount;
    private String sumLastDue;
    private String mas_earning;
    private String dorp;
    /**
     * Kept as a separate string from MininumAmtToCollect, and nothing here checks that the minimum
     * does not exceed this maximum.
     */
    private String max_amountTocallect;
    private String TripDistance;

    public String getMininumAmtToCollect() {
        return MininumAmtToCollect;
    }

    private String MininumAmtToCollect;
    private String tripamount;
    private String tip;
    private String discountVal;

    public String getSumLastDue() {
        return sumLastDue;
    }

    public String getMax_amountTocallect() {
        return max_amountTocallect;
    }


    public String getWaitingTimeFee() {
        return waitingTimeFee;
    }

    public String getTripamount() {
        return tripamount;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getDiscountVal() {
        return discountVal;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getPickup() {
        return pickup;
    }


    public String getTripTimeFee() {
        return TripTimeFee;
    }

    public String getTip() {
        return tip;
    }

    public String getAmount() {
        return amount;
    }

    public String getTripDistance() {
        return TripDistance;
    }


    public String getDorp() {
        return dorp;
    }

    public String getTripDistanceFee() {
        return TripDistanceFee;
    }

    public String getAirportFee() {
        return airportFee;
    }
}
