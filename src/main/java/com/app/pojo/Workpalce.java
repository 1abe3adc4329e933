/*
 * Describes one entry by brand, model, type image, id and plate strings, plus a list of
 * WorkplaceServices, all read-only. Some getters differ from their fields, such as getServices for
 * the capitalized Services field. A field-name mapper therefore reads the keys Services, VehileId
 * and TypeImage exactly as the fields spell them.
 */
package com.app.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class Workpalce implements Serializable
{
    private String brand;
    private String TypeImage;

    public String getBrand() {
        return brand;
    }

    public String getVehModle() {
        return vehModle;
    }

    private String vehModle;

    public String getTypeImage() {
        return TypeImage;
    }

    public String getVehileId() {
        return VehileId;
    }

    public String getLicPlateNum() {
        return licPlateNum;
    }

    private String VehileId;

    private String licPlateNum;

    public ArrayList<WorkplaceServices> getServices() {
        return Services;
    }

    private ArrayList<WorkplaceServices> Services;
}
