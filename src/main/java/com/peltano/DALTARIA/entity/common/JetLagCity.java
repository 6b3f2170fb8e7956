package com.peltano.DALTARIA.entity.common;

import java.util.List;

/**
 * Reply of the city-list request.
 */
public class JetLagCity {
    private List<CityInformation> list;

    public List<CityInformation> getList() {
        return list;
    }
}
