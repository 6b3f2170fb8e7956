/*
 * Static helpers with toXml and fromXml overloads that take either a Class or a reflective Type.
 * As shown, each one returns null without reading its arguments.
 */
package com.peltano.DALTARIA.http.xml;

import java.lang.reflect.Type;

public class XmlUtil {

    public static String toXml(Object obj) {
        return null;
    }

    public static String toXml(Object obj, Type type){
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromXml(String xmlStr,Class<T> clazz){
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromXml(String xmlStr,Type type){
        return null;
    }
}
