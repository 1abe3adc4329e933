/*
 * Serializable wrapper around a list of Invoice objects, exposed by one getter.
 */
package com.app.pojo.Invoice_towme;

import java.io.Serializable;
import java.util.ArrayList;

public class AddedInvoicePojo implements Serializable {
    private ArrayList<Invoice> invoice;

    public ArrayList<Invoice> getInvoice() {
        return invoice;
    }
}
