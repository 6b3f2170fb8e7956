/*
 * Pairs a destination city record with an origin city record. Either may stay null until set.
 */
package com.peltano.DALTARIA.entity.common;

public class CityActiveInfo {
    private ToCityInformation toCity;
    private FromCityInformation fromCity;

    public ToCityInformation getToCity() {
        return toCity;
    }

    public void setToCity(ToCityInformation toCity) {
        this.toCity = toCity;
    }

    public FromCityInformation getFromCity() {
        return fromCity;
    }

    public void setFromCity(FromCityInformation fromCity) {
        this.fromCity = fromCity;
    }
}
