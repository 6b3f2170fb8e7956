/*
 * Gson deserializer that builds a McoBandPrefEntity one field at a time from a JSON object,
 * copying only keys that are present. Flag fields become 1 or 0 by comparing each element's JSON
 * text. Alarm names and userId are read as strings and the other numeric settings as ints. Each of
 * the three alarmModel objects is parsed into its own AlarmModelBean. Keys absent from the JSON
 * leave the entity's fields as its constructor set them.
 */
package com.peltano.DALTARIA.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.peltano.DALTARIA.entity.common.McoBandPrefEntity;

import java.lang.reflect.Type;

/**
 * describe : 反序列化
 */

public class McoBandPrefSerializer implements JsonDeserializer<McoBandPrefEntity> {
    @Override
    public McoBandPrefEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        McoBandPrefEntity mcoBandPrefEntity = new McoBandPrefEntity();
        // getAsJsonObject requires the top-level element to be an object, so an array or primitive
        // makes Gson throw before any field is read.
        JsonObject jsonObj = json.getAsJsonObject();
        if (jsonObj.has("smsReminder")) {
            // toString gives the element's JSON text, so boolean true gives "true" and number 1
            // gives "1", and both map to 1. A quoted string such as "1" keeps its quotes and, like
            // JSON null or 2, matches neither test and falls through to 0.
            String sms = jsonObj.get("smsReminder").toString();
            if (sms.equals("true") || sms.equals("1")) {
                mcoBandPrefEntity.setSmsReminder(1);
            } else if (sms.equals("false") || sms.equals("0")) {
                mcoBandPrefEntity.setSmsReminder(0);
            } else {
                mcoBandPrefEntity.setSmsReminder(0);
            }
        }

        if (jsonObj.has("is24hour")) {
            // Same rule as smsReminder: only a bare true or 1 yields 1, and every other value
            // yields 0.
            String is24hour = jsonObj.get("is24hour").toString();
            if (is24hour.equals("true") || is24hour.equals("1")) {
                mcoBandPrefEntity.setIs24hour(1);
            } else if (is24hour.equals("false") || is24hour.equals("0")) {
                mcoBandPrefEntity.setIs24hour(0);
            } else {
                mcoBandPrefEntity.setIs24hour(0);
            }
        }

        if (jsonObj.has("isLandscape")) {
            String isLandscape = jsonObj.get("isLandscape").toString();
            if (isLandscape.equals("true") || isLandscape.equals("1")) {
                mcoBandPrefEntity.setIsLandscape(1);
            } else if (isLandscape.equals("false") || isLandscape.equals("0")) {
                mcoBandPrefEntity.setIsLandscape(0);
            } else {
                mcoBandPrefEntity.setIsLandscape(0);
            }
        }

        if (jsonObj.has("handlight")) {
            String handlight = jsonObj.get("handlight").toString();
            if (handlight.equals("true") || handlight.equals("1")) {
                mcoBandPrefEntity.setHandlight(1);
            } else if (handlight.equals("false") || handlight.equals("0")) {
                mcoBandPrefEntity.setHandlight(0);
            } else {
                mcoBandPrefEntity.setHandlight(0);
            }
        }

        if (jsonObj.has("callReminder")) {
            String callReminder = jsonObj.get("callReminder").toString();
            if (callReminder.equals("true") || callReminder.equals("1")) {
                mcoBandPrefEntity.setCallReminder(1);
            } else if (callReminder.equals("false") || callReminder.equals("0")) {
                mcoBandPrefEntity.setCallReminder(0);
            } else {
                mcoBandPrefEntity.setCallReminder(0);
            }
        }

        if (jsonObj.has("qqReminder")) {
            String qqReminder = jsonObj.get("qqReminder").toString();
            if (qqReminder.equals("true") || qqReminder.equals("1")) {
                mcoBandPrefEntity.setQqReminder(1);
            } else if (qqReminder.equals("false") || qqReminder.equals("0")) {
                mcoBandPrefEntity.setQqReminder(0);
            } else {
                mcoBandPrefEntity.setQqReminder(0);
            }
        }

        if (jsonObj.has("wexinReminder")) {
            String wexinReminder = jsonObj.get("wexinReminder").toString();
            if (wexinReminder.equals("true") || wexinReminder.equals("1")) {
                mcoBandPrefEntity.setWexinReminder(1);
            } else if (wexinReminder.equals("false") || wexinReminder.equals("0")) {
                mcoBandPrefEntity.setWexinReminder(0);
            } else {
                mcoBandPrefEntity.setWexinReminder(0);
            }
        }

        if (jsonObj.has("appNotificationReminder")) {
            String appNotificationReminder = jsonObj.get("appNotificationReminder").toString();
            if (appNotificationReminder.equals("true") || appNotificationReminder.equals("1")) {
                mcoBandPrefEntity.setAppNotificationReminder(1);
            } else if (appNotificationReminder.equals("false") || appNotificationReminder.equals("0")) {
                mcoBandPrefEntity.setAppNotificationReminder(0);
            } else {
                mcoBandPrefEntity.setAppNotificationReminder(0);
            }
        }

        // getAsString also accepts numbers and booleans and returns their text, but a JSON null or
        // a nested object here makes Gson throw, which aborts the whole deserialization.
        if (jsonObj.has("alarmName1")) {
            mcoBandPrefEntity.setAlarmName1(jsonObj.get("alarmName1").getAsString());
        }

        if (jsonObj.has("alarmName2")) {
            mcoBandPrefEntity.setAlarmName2(jsonObj.get("alarmName2").getAsString());
        }

        if (jsonObj.has("alarmName3")) {
            mcoBandPrefEntity.setAlarmName3(jsonObj.get("alarmName3").getAsString());
        }

        if (jsonObj.has("sedentaryReminder")) {
            // getAsInt parses a numeric string as well as a number. A number with a fraction is
            // truncated (1.9 becomes 1), while non-numeric text throws a NumberFormatException.
            mcoBandPrefEntity.setSedentaryReminder(jsonObj.get("sedentaryReminder").getAsInt());
        }

        if (jsonObj.has("weight")) {
            mcoBandPrefEntity.setWeight(jsonObj.get("weight").getAsInt());
        }

        if (jsonObj.has("lightTime")) {
            mcoBandPrefEntity.setLightTime(jsonObj.get("lightTime").getAsInt());
        }

        if (jsonObj.has("userId")) {
            mcoBandPrefEntity.setUserId(jsonObj.get("userId").getAsString());
        }

        if (jsonObj.has("maxHeart")) {
            mcoBandPrefEntity.setMaxHeart(jsonObj.get("maxHeart").getAsInt());
        }

        if (jsonObj.has("height")) {
            mcoBandPrefEntity.setHeight(jsonObj.get("height").getAsInt());
        }


        // Each alarmModel block creates a new AlarmModelBean and attaches it even when the nested
        // object has none of its keys, so an empty {} still sets the alarm to a bean holding
        // defaults.
        if (jsonObj.has("alarmModel1")) {
            McoBandPrefEntity.AlarmModelBean alarmMode1Entity = new McoBandPrefEntity.AlarmModelBean();
            // The member is cast to an object, so a null or primitive value under alarmModel1
            // throws a ClassCastException.
            JsonObject jsonObj2 = jsonObj.getAsJsonObject("alarmModel1");
            if (jsonObj2.has("week")) {
                alarmMode1Entity.setWeek(jsonObj2.get("week").getAsInt());
            }
            if (jsonObj2.has("num")) {
                alarmMode1Entity.setNum(jsonObj2.get("num").getAsInt());
            }
            if (jsonObj2.has("time")) {
                alarmMode1Entity.setTime(jsonObj2.get("time").getAsString());
            }

            if (jsonObj2.has("enable")) {
                // enable uses the same JSON-text rule as the top-level flags: only true or 1 give
                // 1.
                String enable = jsonObj2.get("enable").toString();
                if (enable.equals("true") || enable.equals("1")) {
                    alarmMode1Entity.setEnable(1);
                } else if (enable.equals("false") || enable.equals("0")) {
                    alarmMode1Entity.setEnable(0);
                } else {
                    alarmMode1Entity.setEnable(0);
                }
            }
            mcoBandPrefEntity.setAlarmModel1(alarmMode1Entity);
        }

        // Same parsing as alarmModel1, stored into the second alarm slot.
        if (jsonObj.has("alarmModel2")) {
            McoBandPrefEntity.AlarmModelBean alarmMode2Entity = new McoBandPrefEntity.AlarmModelBean();
            JsonObject jsonObj2 = jsonObj.getAsJsonObject("alarmModel2");
            if (jsonObj2.has("week")) {
                alarmMode2Entity.setWeek(jsonObj2.get("week").getAsInt());
            }
            if (jsonObj2.has("num")) {
                alarmMode2Entity.setNum(jsonObj2.get("num").getAsInt());
            }
            if (jsonObj2.has("time")) {
                alarmMode2Entity.setTime(jsonObj2.get("time").getAsString());
            }

            if (jsonObj2.has("enable")) {
                String enable = jsonObj2.get("enable").toString();
                if (enable.equals("true") || enable.equals("1")) {
                    alarmMode2Entity.setEnable(1);
                } else if (enable.equals("false") || enable.equals("0")) {
                    alarmMode2Entity.setEnable(0);
                } else {
                    alarmMode2Entity.setEnable(0);
                }
            }
            mcoBandPrefEntity.setAlarmModel2(alarmMode2Entity);
        }

        // Same parsing as alarmModel1, stored into the third alarm slot.
        if (jsonObj.has("alarmModel3")) {
            McoBandPrefEntity.AlarmModelBean alarmMode3Entity = new McoBandPrefEntity.AlarmModelBean();
            JsonObject jsonObj2 = jsonObj.getAsJsonObject("alarmModel3");
            if (jsonObj2.has("week")) {
                alarmMode3Entity.setWeek(jsonObj2.get("week").getAsInt());
            }
            if (jsonObj2.has("num")) {
                alarmMode3Entity.setNum(jsonObj2.get("num").getAsInt());
            }
            if (jsonObj2.has("time")) {
                alarmMode3Entity.setTime(jsonObj2.get("time").getAsString());
            }

            if (jsonObj2.has("enable")) {
                String enable = jsonObj2.get("enable").toString();
                if (enable.equals("true") || enable.equals("1")) {
                    alarmMode3Entity.setEnable(1);
                } else if (enable.equals("false") || enable.equals("0")) {
                    alarmMode3Entity.setEnable(0);
                } else {
                    alarmMode3Entity.setEnable(0);
                }
            }
            mcoBandPrefEntity.setAlarmModel3(alarmMode3Entity);
        }

        // The result is a newly built entity, and missing data shows up as untouched fields rather
        // than as an error.
        return mcoBandPrefEntity;

    }
}
