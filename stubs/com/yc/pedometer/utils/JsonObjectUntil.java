// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): the JSON form of a night's raw sleep entries, as stored in sleep_total_table.
package com.yc.pedometer.utils;

import com.yc.pedometer.info.SleepTimeStatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonObjectUntil {
    /** [{"startTime":m,"endTime":m,"sleepStatus":s}, ...] to a list; null when the text is no such array. */
    public static List<SleepTimeStatusInfo> jsonStringToSleepList(String json) {
        try {
            JSONArray arr = new JSONArray(json);
            List<SleepTimeStatusInfo> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                list.add(new SleepTimeStatusInfo(o.getInt("startTime"), o.getInt("endTime"), o.getInt("sleepStatus")));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The reverse of jsonStringToSleepList. */
    public static String sleepListToJsonString(List<SleepTimeStatusInfo> list) {
        JSONArray arr = new JSONArray();
        try {
            for (SleepTimeStatusInfo s : list) {
                arr.put(new JSONObject().put("startTime", s.getStartTime()).put("endTime", s.getEndTime()).put("sleepStatus", s.getSleepStatus()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return arr.toString();
    }
}
