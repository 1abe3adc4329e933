/*
 * Holds one invoice service's id, name, price string and check flag. Only the flag has a setter;
 * RVAInvoiceAddRemoveService toggles it to record the driver's choice.
 */
package com.app.pojo.Invoice_towme;

import java.io.Serializable;

public class InvoiceServiceslist implements Serializable {
    private String id;
    private String serviceName;
    private String servicePrice;
    /**
     * Defaults to false when the data gives no value, so such a service starts unchecked.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
