/*
 * Holds a destination city's name and its list of ToCityUseMethod entries. The list is kept by
 * reference, not copied.
 */
package com.peltano.DALTARIA.entity.common;

import java.util.List;

public class ToCityInformation {
    private String city;
    private List<ToCityUseMethod> toTimerList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<ToCityUseMethod> getToTimerList() {
        return toTimerList;
    }

    public void setToTimerList(List<ToCityUseMethod> toTimerList) {
        this.toTimerList = toTimerList;
    }
}
