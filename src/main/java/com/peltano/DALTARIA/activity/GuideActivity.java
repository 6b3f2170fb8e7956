/*
 * Shows a first-run introduction as four pages in a ViewPager. updateView inflates each page
 * layout once and hands the list to GuideAdapter, which adds and removes those same view objects
 * rather than creating new ones. Tapping the last page records that the first run is over and
 * opens MainEntrActivity.
 */
package com.peltano.DALTARIA.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;

import java.util.LinkedList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String bleReplay, BaseResponse ev, Object... extra) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_intr_scrn;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        int[] guideResource = {R.layout.pager_guide_zero, R.layout.pager_guide_one, R.layout.pager_guide_two, R.layout.pager_guide_three};
        List<View> mViews = new LinkedList<>();
        // Each page is inflated with a null parent so the pager container can take it later.
        for (int resource : guideResource) {
            View guideView = LayoutInflater.from(this).inflate(resource, null);
            mViews.add(guideView);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.intr_scrn_vp_intr);
        viewPager.setAdapter(new GuideAdapter(mViews));
    }

    /**
     * Pager keys are the pre-inflated views themselves, and the same object is returned and later
     * removed.
     */
    class GuideAdapter extends PagerAdapter implements View.OnClickListener {

        private List<View> mViews;

        GuideAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mViews.get(position);
            // The page index is stored in the tag so onClick knows which page was tapped.
            view.setTag(position);
            view.setOnClickListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached; it stays in mViews and is added again when the pager
            // returns to that page.
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            // Only the last page passes: with four pages, only tag 3 satisfies 3 >= 3, and taps on
            // earlier pages do nothing.
            if ((int) v.getTag() >= mViews.size() - 1) {
                // Writes "false", which SplashActivity parses on the next launch to skip the
                // guide.
                PrfUtils.set(PrfUtils.KEY_APP_1STRUN, Boolean.FALSE.toString());
                Intent intent = new Intent(GuideActivity.this, MainEntrActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }
    }
}
