/*
 * Reads the response body as text and deserialises it with XmlUtil into the type argument of the
 * concrete subclass, then closes the response.
 */
package com.peltano.DALTARIA.http.adapter;

import android.app.Application;

import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.xml.XmlUtil;
import com.lzy.okgo.convert.StringConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 描述　: xml解析回调
 */
public abstract class XMLAdapter<T> extends BaseAdapter<T> {

    public XMLAdapter(Application application, HttpCallback callback) {
        super(application, callback);
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type genType = getClass().getGenericSuperclass();
        // As with JSONAdapter, the subclass must bind T directly, such as an anonymous new
        // XMLAdapter<Feed>(...) {}, or this cast fails.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        StringConvert convert = new StringConvert();
        String xml = convert.convertResponse(response);

        T t = XmlUtil.fromXml(xml, type);

        response.close();
        return t;
    }
}
