/*
 * A serializable holder for two strings, threecode and station, each read and written only through
 * its plain getter and setter.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

public class AirStationInfo implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1093050112618724830L;

    private String threecode;

    private String station;

    public String getThreecode() {
        return threecode;
    }

    public void setThreecode(String threecode) {
        this.threecode = threecode;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }
}
