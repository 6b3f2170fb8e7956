// Stand-in for OkGo 3's SPCookieStore (com.lzy.okgo.cookie.store.SPCookieStore): cookies kept in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {
    private static final String KEY = "cookies";
    private final SharedPreferences prefs;
    private final List<Cookie> cookies = new ArrayList<>();

    /** Each stored line is "domain TAB Set-Cookie text", so a cookie is parsed back against its own domain. */
    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
        for (String line : prefs.getString(KEY, "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab <= 0) continue;
            HttpUrl url = HttpUrl.parse("https://" + line.substring(0, tab) + "/");
            Cookie c = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (c != null) cookies.add(c);
        }
    }

    /** A new cookie replaces the one with the same name, domain and path; expired ones are dropped. */
    public synchronized void save(List<Cookie> list) {
        for (Cookie n : list) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.name().equals(n.name()) && c.domain().equals(n.domain()) && c.path().equals(n.path())) it.remove();
            }
            cookies.add(n);
        }
        removeExpired();
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) if (c.persistent()) sb.append(c.domain()).append('\t').append(c).append('\n');
        prefs.edit().putString(KEY, sb.toString()).apply();
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        removeExpired();
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : cookies) if (c.matches(url)) out.add(c);
        return out;
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) if (it.next().expiresAt() < now) it.remove();
    }
}
