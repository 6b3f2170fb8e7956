package com.peltano.DALTARIA.entity.common;

/**
 * Reply of the plan and timer queries: the usage advice for the departure and arrival cities.
 * Code 0 is success.
 */
public class CityTimeActive {
    private int code;
    private String msg;
    private FromCityInformation fromCity;
    private ToCityInformation toCity;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FromCityInformation getFromCity() {
        return fromCity;
    }

    public ToCityInformation getToCity() {
        return toCity;
    }
}
