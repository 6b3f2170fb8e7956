package com.peltano.DALTARIA.entity.utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a list of integers in one text column as comma-separated values, e.g. [1, 20, 3] is
 * stored as "1,20,3". A null list is stored as null and read back as null; an empty list is stored
 * as "" and read back as an empty list.
 */
public class IntegerConverter implements PropertyConverter<List<Integer>, String> {
    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String item : databaseValue.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(Integer.valueOf(item.trim()));
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < entityProperty.size(); i++) {
            if (i > 0) {
                stringBuilder.append(",");
            }
            // A null element is stored as 0, so the positions of the other values are kept.
            Integer value = entityProperty.get(i);
            stringBuilder.append(value == null ? 0 : value);
        }
        return stringBuilder.toString();
    }
}
