/*
 * Holds one appointment's details as strings, an invoice list, a service list and one float
 * distance value. Most fields are read-only through getters. Only status, TowingStatus,
 * DropAddress, DropLat and DropLong have setters, so callers can update the status and drop
 * location of an object they already hold without rebuilding it. Because the class implements
 * Serializable, Java serialization of an instance also writes both lists, which needs Invoice and
 * InvoiceServiceslist to be serializable as well.
 */
package com.app.pojo;

import com.app.pojo.Invoice_towme.Invoice;
import com.app.pojo.Invoice_towme.InvoiceServiceslist;

import java.io.Serializable;
import java.util.ArrayList;

public class AppointmentDetailData implements Serializable
{
	private String DropAddress;
	private String lt;
	private String DropLong;
	private String DropLat;
	private String lg;
	private String iswallet;
	/**
	 * Stays null if never set. getServiceslist hands back this same list rather than a copy, so a
	 * caller that edits it changes this object.
	 */
	private ArrayList<InvoiceServiceslist> serviceslist;
	private String CustomerPone;
	private String currencyType;
	private String CustomerName;
	private String currencySymbol;
	private ArrayList<Invoice> invoice;
	private String serviceName;
	private String carMakeModelYear;

	/**
	 * This is the only float field here. If it is never set it stays 0.0f, so a real zero distance
	 * looks the same as a missing one.
	 */
	private float distanceMatrix;
	private String distanceParameter;

	public float getDistanceMatrix() {
		return distanceMatrix;
	}

	public String getDistanceParameter() {
		return distanceParameter;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	private String bid;
	private String PayMentType;

	private String dt;

	public String getDt()
	{
		return dt;
	}

	public String getSid() {
		return sid;
	}

	private String sid;

    private String status;
    private String TowingStatus;

	public String getStatus() {
		return status;
	}

	/**
	 * Along with setTowingStatus, this lets screens overwrite the status in place after the object
	 * has been received.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
	private String adr2;

    public String getDropLong()
    {
        return DropLong;
    }

    public void setDropLong(String dropLong)
    {
        DropLong = dropLong;
    }

    public String getCustomerPone() {
        return CustomerPone;
    }

    public String getDropAddress ()
    {
        return DropAddress;
    }

    public void setDropAddress (String DropAddress) {
        this.DropAddress = DropAddress;
    }

    public String getDropLat ()
    {
        return DropLat;
    }

    public void setDropLat (String DropLat)
    {
        this.DropLat = DropLat;
    }
    public String getLt ()
    {
        return lt;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getLg ()
    {
        return lg;
    }
    public String getChn ()
    {
        return chn;
    }
    public String getBid() {
        return bid;
    }

    public String getAdr2() {
        return adr2;
    }

    public String getIswallet() {
        return iswallet;
    }

    public String getPayMentType() {
        return PayMentType;
    }

    public ArrayList<Invoice> getInvoice() {
        return invoice;
    }

    private String mannualBooking;

    public String getMannualBooking() {
        return mannualBooking;
    }

    private  String service;

    public ArrayList<InvoiceServiceslist> getServiceslist() {
        return serviceslist;
    }

    private String chn;

    public String getService() {
        return service;
    }


    public String getTowingStatus() {
        return TowingStatus;
    }

    public void setTowingStatus(String towingStatus) {
        TowingStatus = towingStatus;
    }


    public String getServiceName() {
        return serviceName;
    }

    public String getCarMakeModelYear() {
        return carMakeModelYear;
    }
}
