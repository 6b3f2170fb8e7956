/*
 * Splash-style screen that shows an image taken from the JSON in the "advertising" extra and
 * counts down before moving on to MainEntrActivity. updateView loads the image and starts a
 * one-second interval whose ticks run schedulerHandle on the main thread. When the count falls
 * below zero, schedulerHandle opens MainEntrActivity and finishes. Tapping the image or the skip
 * label clears the timer and leaves at once; only the image tap passes the JSON along.
 */
package com.peltano.DALTARIA.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.entity.common.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds shown in the skip label. Each tick shows the value and then decrements it, so the
     * label reads 3, 3, 2, 1, 0 and the screen leaves on the fourth tick, about four seconds in.
     */
    private int count = 3;

    @Override
    protected String[] registerCallbus() {
        // Subscribes to no CallBus events, and updateEvent below is empty.
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse response, Object... obj) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_advs_scrn;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        View iv = findViewById(R.id.advs_scrn_iv_advs);
        iv.setOnClickListener(this);
        try {
            // Expects JSON such as {"data":[{"image":url}]} and uses only the first entry. A
            // missing extra, malformed JSON or an empty array throws inside this try, so the image
            // stays unloaded while the countdown still runs.
            JSONObject object = new JSONObject(getIntent().getStringExtra("advertising"));
            JSONArray jsonArray = object.getJSONArray("data");
            JSONObject object1 = jsonArray.getJSONObject(0);
            String image = object1.getString("image");
            ImageLoadTool.loadUserImage(((ImageView)iv), image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv = (TextView) findViewById(R.id.advs_scrn_tv_skip);
        tv.setOnClickListener(this);
        tv.setText(getResources().getString(R.string.advs_scrn_text_skip, count));
        int delay = 1000;
        // The interval first emits after one second and then every second. It goes into the base
        // class's container, which is cleared in onDestroy.
        addSubscribe(Observable
                .interval(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> schedulerHandle()));

    }

    private void schedulerHandle() {
        try {
            ((TextView) findViewById(R.id.advs_scrn_tv_skip)).setText(getResources().getString(R.string.advs_scrn_text_skip, count--));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trace: ticks 1 to 3 show 3, 2 and 1. Tick 4 shows 0 and leaves count at -1, which
        // triggers the navigation.
        if (count < 0) {
            Intent intent = new Intent(this, MainEntrActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advs_scrn_iv_advs:
                // Clearing the subscriptions first stops the countdown, so schedulerHandle cannot
                // open MainEntrActivity a second time.
                if (compositeDisposable != null)
                    compositeDisposable.clear();
                // Only this path passes the advertising JSON on to MainEntrActivity.
                startActivity(new Intent(this, MainEntrActivity.class).putExtra("advertising", getIntent().getStringExtra("advertising")));
                finish();
                break;
            case R.id.advs_scrn_tv_skip:
                if (compositeDisposable != null)
                    compositeDisposable.clear();
                startActivity(new Intent(this, MainEntrActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
