/*
 * Checks which fragment MainEntrActivity shows first, chosen by whether PrfUtils holds a user id,
 * and that a click or a back press moves between fragments. Each test reopens PrfUtils on its own
 * application before the activity is built, because the activity reads that store.
 */
package com.peltano.DALTARIA.activity;

import static com.peltano.DALTARIA.Screens.shown;
import static org.junit.Assert.assertEquals;


import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.fragment.login.LgInSiInFragment;
import com.peltano.DALTARIA.fragment.login.LgInVeCoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's first screen, and a step a screen reports routed to the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MainEntrActivityTest {

    @Before
    public void openThisAppsPreferences() {
        // PrfUtils keeps the store it opened first, and each test's app comes with new preferences.
        PrfUtils.exit();
        PrfUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSignedOutUserGetsSignInWhoseSignUpLinkOpensTheNextStepAndBackReturns() {
        // With no user id in this test's fresh preferences, the host opens on LgInSiInFragment.
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class).setup().get();
        assertEquals(LgInSiInFragment.class, shown(activity).getClass());

        // The sign-up button on the sign-in fragment makes the host swap in LgInVeCoFragment, and
        // back pops it again.
        activity.findViewById(R.id.lgin_siin_bt_siup).performClick();
        assertEquals(LgInVeCoFragment.class, shown(activity).getClass());

        activity.onBackPressed();
        assertEquals(LgInSiInFragment.class, shown(activity).getClass());
    }

    @Test
    public void aSignedInUserGetsTheTabs() {
        // Any stored id counts as signed in, and it must be set before the activity is built,
        // since the first screen is chosen at setup.
        PrfUtils.set(PrfUtils.KEY_USER_ID, "1");
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class).setup().get();
        assertEquals(FuncBaseFragment.class, shown(activity).getClass());
    }
}
