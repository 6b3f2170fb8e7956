/*
 * Follows the app from SplashActivity to the screen its preferences lead to: the guide on first
 * run, the main screen for a returning user, or the advert for a signed-in user when a banner is
 * listed. Each start test clears PrfUtils and, where it needs state, reopens it on this test's
 * application before building the splash. It then reads the next screen from Screens.next and
 * builds that activity with the intent it got. The last test polls until MyApp's init thread has
 * opened the database and preferences.
 */
package com.peltano.DALTARIA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.db.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric gives each test its own application, so this field is the app of the running
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** PrfUtils keeps the store it opened first, and each test's app comes with new preferences. */
    private static void forgetTheLastTestsPreferences() {
        PrfUtils.exit();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() throws Exception {
        forgetTheLastTestsPreferences();
        // The first-run flag is never set in this test's preferences, so the splash goes to the
        // guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent guide = Screens.next(app, 5000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = activity.findViewById(R.id.intr_scrn_vp_intr);
        // Page 0 is not the last page, so tapping it must start nothing; getNextStartedActivity
        // also takes the start off the queue, so only the later start is left to read.
        pageWithTag(pager, 0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without smooth scrolling the jump is immediate, and idling the main looper lets the
        // pager lay out page 3 so pageWithTag finds it among its children.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageWithTag(pager, 3).performClick();
        assertEquals(MainEntrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The flag is stored as the string "false", the same value the next test sets to skip the
        // guide.
        assertEquals("false", PrfUtils.get(PrfUtils.KEY_APP_1STRUN));
    }

    @Test
    public void aReturningUserGetsTheMainScreen() throws Exception {
        forgetTheLastTestsPreferences();
        PrfUtils.init(app);
        // Set before the splash is built, so the splash sees the flag when it starts.
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Screens.next(app, 5000);
        assertEquals(MainEntrActivity.class.getName(), next.getComponent().getClassName());
        // Building the main screen with the intent it was given checks that it starts without
        // throwing.
        Robolectric.buildActivity(MainEntrActivity.class, next).setup();
    }

    @Test
    public void aSignedInChineseUserWithABannerGetsTheAdvertWhoseSkipOrCountdownOpensTheMainScreen() throws Exception {
        // The banner list in the stub.static folder is overwritten for this test, and its bytes
        // are kept so that finally can put them back even when an assertion fails.
        File banner = new File(System.getProperty("stub.static"), "app/welcome/banner.json");
        byte[] served = Files.readAllBytes(banner.toPath());
        // A list with one entry, so the splash has one advert image to offer.
        Files.write(banner.toPath(), "{\"count\":1,\"data\":[{\"image\":\"https://assets.vendor.example/app/welcome/ad.png\"}]}".getBytes());
        try {
            forgetTheLastTestsPreferences();
            PrfUtils.init(app);
            PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
            PrfUtils.set(PrfUtils.KEY_USER_ID, "1");
            PrfUtils.setInt("app_language_setting_type", 2);
            // The splash jumps after one second: the banner must have come by then, so the JVM's
            // first TLS handshake, which can take that long on a busy machine, is done beforehand.
            new URL("https://assets.vendor.example/app/welcome/banner.json").openStream().close();
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent advert = Screens.next(app, 5000);
            assertEquals(AdvertisingActivity.class.getName(), advert.getComponent().getClassName());

            AdvertisingActivity activity = Robolectric.buildActivity(AdvertisingActivity.class, advert).setup().get();
            // Skipping opens the main screen, and that intent carries no "advertising" extra.
            activity.findViewById(R.id.advs_scrn_tv_skip).performClick();
            Intent main = shadowOf(app).getNextStartedActivity();
            assertEquals(MainEntrActivity.class.getName(), main.getComponent().getClassName());
            assertNull(main.getStringExtra("advertising"));

            // Left alone, the advert counts down once a second and then opens the main screen.
            TextView skip = Robolectric.buildActivity(AdvertisingActivity.class, advert).setup().get().findViewById(R.id.advs_scrn_tv_skip);
            // 6000 leaves room for the once-a-second countdown; once it has run out, the skip
            // label shows the count formatted with 0.
            assertEquals(MainEntrActivity.class.getName(), Screens.next(app, 6000).getComponent().getClassName());
            assertEquals(skip.getResources().getString(R.string.advs_scrn_text_skip, 0), skip.getText().toString());
        } finally {
            Files.write(banner.toPath(), served);
        }
    }

    @Test
    public void appStartOpensTheDatabaseAndThePreferences() throws Exception {
        // MyApp opens both on its background init thread, the database last.
        String path = app.getDatabasePath(MyApp.IWOWN_DATABASE_NAME + ".db").getPath();
        // Polls every 50 ms for up to ten seconds, since the init thread runs apart from the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!isOpenAt(path) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(isOpenAt(path));
        // A count of zero shows the heart table exists and the new database is empty.
        assertEquals(0, MyApp.getInstance().getDaoSession().getZgHeartBeanDao().count());
        assertNotNull(PrfUtils.get(PrfUtils.KEY_USER_ID));
    }

    /**
     * The session is null until the init thread sets it; comparing paths makes a session whose
     * database is another file count as not open.
     */
    private static boolean isOpenAt(String path) {
        DaoSession session = MyApp.getInstance().getDaoSession();
        return session != null && path.equals(((SQLiteDatabase) session.getDatabase().getRawDatabase()).getPath());
    }

    /**
     * ViewPager children are not kept in position order, and only pages near the current one are
     * attached, so the page is found by its Integer tag; a missing page fails the test.
     */
    private static View pageWithTag(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }
}
