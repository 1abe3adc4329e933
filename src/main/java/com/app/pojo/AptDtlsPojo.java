/*
 * Holds one appointment's fare breakdown and trip fields, almost all as strings, plus a list of
 * updated services. Most fields have a read-only getter. toString is the one member that reads
 * every field, which makes it the full dump for logging. There are no setters, so an instance
 * keeps the values it was filled with.
 */
package com.app.pojo;

import com.app.pojo.Invoice_towme.InvoiceServiceslist;

import java.io.Serializable;
import java.util.ArrayList;

public class AptDtlsPojo implements Serializable
{
    /**
     * Amounts and fees are kept as the raw strings received. Any sum or comparison must parse them
     * at the call site and cope with null or non-numeric text.
     */
    private String amount;

    private String PayMentType;
    private String mas_earning;
    private String TimeFee;
    private String extraChargeTitle;
    private String appCommision;
    /**
     * Returned by reference from getUpdatedservices, so callers that edit the list change this
     * object. It is null if never set.
     */
    private  ArrayList<InvoiceServiceslist> updatedservices;
    private String discountVal;

    public String getMas_earning() {
        return mas_earning;
    }

    public String getTimeFee() {
        return TimeFee;
    }

    public String getExtraChargeTitle() {
        return extraChargeTitle;
    }

    public ArrayList<InvoiceServiceslist> getUpdatedservices() {
        return updatedservices;
    }

    public String getDiscountVal() {
        return discountVal;
    }

    public String getAmount() {
        return amount;
    }

    private String distance;

    public String getDistance() {
        return distance;
    }

    private String waitingTime;
    private String distanceParameter;
    private String DistanceFee;
    private String misc_charge;
    private String bid;

    public String getDistanceParameter() {
        return distanceParameter;
    }

    public String getDistanceFee() {
        return DistanceFee;
    }

    public String getMisc_charge() {
        return misc_charge;
    }

    private String fname;

    public String getBid() {
        return bid;
    }

    public String getFname() {
        return fname;
    }
    private String tip_amount;

    private String dropLine1;

    private String dropTime;

    private String status;
    private String TowingStatus;

    private String tripamount;

    private String currencyType;

    private String serviceType;

    private String subtotal;

    private String walletDeducted;

    private String Dispute;

    private String addrLine1;

    private String cashCollected;

    private String duration;

    private String mannualBooking;

    private String base_fare;

    private String currencySymbol;

    private String service;

    private String waitingTimeFee;

    public String getTip_amount() {
        return tip_amount;
    }

    public String getDropLine1() {
        return dropLine1;
    }

    public String getDropTime ()
    {
        return dropTime;
    }


    public String getStatus ()
    {
        return status;
    }


    public String getTowingStatus() {
        return TowingStatus;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getAddrLine1() {
        return addrLine1;
    }

    public String getDuration() {
        return duration;
    }

    public String getBase_fare(){
        return base_fare;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getWaitingTimeFee() {
        return waitingTimeFee;
    }

    @Override
    public String toString()
    {
        // Concatenates all fields under the label "ClassPojo". A null field prints as "null", and
        // updatedservices prints through ArrayList.toString, which calls each element's own
        // toString. A new field shows up here only if it is added to this string by hand.
        return "ClassPojo [PayMentType = "+PayMentType+", mas_earning = "+mas_earning+", TimeFee = "+TimeFee+", extraChargeTitle = "+extraChargeTitle+", appCommision = "+appCommision+", updatedservices = "+updatedservices+", discountVal = "+discountVal+", amount = "+amount+", distance = "+distance+", waitingTime = "+waitingTime+", distanceParameter = "+distanceParameter+", DistanceFee = "+DistanceFee+", misc_charge = "+misc_charge+", bid = "+bid+", fname = "+fname+", tip_amount = "+tip_amount+", dropLine1 = "+dropLine1+", dropTime = "+dropTime+", status = "+status+", TowingStatus = "+TowingStatus+", tripamount = "+tripamount+", currencyType = "+currencyType+", serviceType = "+serviceType+", subtotal = "+subtotal+", walletDeducted = "+walletDeducted+", Dispute = "+Dispute+", addrLine1 = "+addrLine1+", cashCollected = "+cashCollected+", duration = "+duration+", mannualBooking = "+mannualBooking+", base_fare = "+base_fare+", currencySymbol = "+currencySymbol+", service = "+service+", waitingTimeFee = "+waitingTimeFee+", airport_fee = "+airport_fee+", apntTime = "+apntTime+"]";
    }

    public String getAirport_fee() {
        return airport_fee;
    }

    private String airport_fee;

    public String getApntTime() {
        return apntTime;
    }

    private String apntTime;
}
