/*
 * Holds an origin city's name and its list of FromCityUseMethod entries. The list is stored by
 * reference, so later changes to the caller's list show here.
 */
package com.peltano.DALTARIA.entity.common;

import java.util.List;

public class FromCityInformation {
    private String city;
    private List<FromCityUseMethod> fromTimerList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<FromCityUseMethod> getFromTimerList() {
        return fromTimerList;
    }

    public void setFromTimerList(List<FromCityUseMethod> fromTimerList) {
        this.fromTimerList = fromTimerList;
    }
}
