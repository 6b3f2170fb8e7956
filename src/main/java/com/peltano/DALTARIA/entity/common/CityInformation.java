package com.peltano.DALTARIA.entity.common;

/**
 * One city of the jet-lag city list.
 */
public class CityInformation {
    private Integer id;
    private String city;
    private String country;

    public Integer getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
