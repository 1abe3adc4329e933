/*
 * Id and name of one service; RVAVehicleService shows the name and collects the id when its box is
 * checked.
 */
package com.app.pojo;

import java.io.Serializable;

public class WorkplaceServices implements Serializable
{
    private String id;

    private String serviceName;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }
}
