/*
 * Stores a list of ZgSleep records in one database string for greenDAO, and reads it back. Writing
 * turns each record into JSON and puts a comma after each one. Reading splits on "}," and puts
 * back the brace that the split removed before parsing each piece. A null value maps to null in
 * both directions.
 */
package com.peltano.DALTARIA.entity.utils;

import com.peltano.DALTARIA.entity.db.ZgSleep;
import com.peltano.DALTARIA.http.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ZgSleepListConverter implements PropertyConverter<List<ZgSleep>,String> {
    @Override
    public List<ZgSleep> convertToEntityProperty(String databaseValue) {
        if(databaseValue==null){
            return null;
        }else{
            String[] strings;
            // Example: "{a},{b}," splits into "{a" and "{b", because Java's split drops the
            // trailing empty string left after the final "},".
            strings = databaseValue.split(Pattern.quote("},"));
            List<ZgSleep>sleepList = new ArrayList<>();
            for (String temp : strings) {
                // An empty list was stored as "", which splits into one empty piece.
                if (temp.isEmpty()) continue;
                // the split removed the closing brace of each object
                String ob = temp+"}";
                ZgSleep zgSleep = JsonUtil.fromJson(ob,ZgSleep.class);
                sleepList.add(zgSleep);
            }
            return sleepList;
        }
    }

    @Override
    public String convertToDatabaseValue(List<ZgSleep> entityProperty) {
        if(entityProperty ==null){
            return null;
        }else{
            StringBuilder stringBuilder = new StringBuilder();
            for(ZgSleep sleep :entityProperty){
                String temp = JsonUtil.toJson(sleep);
                // Every record gets a trailing comma, the last one included, so each object ends
                // in "}," and the reader's split applies to all of them alike.
                stringBuilder.append(temp).append(",");
            }
            return stringBuilder.toString();
        }
    }
}
