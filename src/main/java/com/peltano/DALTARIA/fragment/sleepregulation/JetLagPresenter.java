/*
 * Loads a city list for searching and runs the network calls that query, add and cancel a plan,
 * pushing each outcome to the view. createView must run before any request method, because it
 * builds the loader and Gson. destroyView nulls both objects, empties the cached city data and
 * disposes pending work. Every subscription goes into a single CompositeDisposable. The two filter
 * lists are reusable buffers that are refilled on each search.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.CancelPlanResult;
import com.peltano.DALTARIA.entity.common.CityActiveInfo;
import com.peltano.DALTARIA.entity.common.CityInformation;
import com.peltano.DALTARIA.entity.common.CityTimeActive;
import com.peltano.DALTARIA.entity.common.GlassPlanInfo;
import com.peltano.DALTARIA.entity.common.RetimerReminderInfo;
import com.peltano.DALTARIA.entity.common.RetimerReminderResult;
import com.peltano.DALTARIA.entity.common.UserInfoBase;
import com.peltano.DALTARIA.http.exception.Fault;
import com.peltano.DALTARIA.http.loader.JetLagLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class JetLagPresenter implements JetLagContract.Presenter {
  /**
   * Joins city and country into one map key. For example, "Lyon" and "France" become
   * "Lyon,France". If two entries produce the same key, the later id overwrites the earlier one.
   */
  private static final String SPACER = ",";
  //----具体业务类-----//
  private JetLagLoader mJetLagLoader;
  private Gson gson;
  //----视图层实例-----//
  private JetLagContract.View mJetLagView;

  /**
   * Filled from the map's keys only after loading completes, so its order follows HashMap
   * iteration rather than the order the loader emitted.
   */
  private ArrayList<String> mCity = new ArrayList<>();
  private HashMap<String, Integer> mCityIdMap = new HashMap<>();
  private ArrayList<String> mFilterStartCity = new ArrayList<>();
  private ArrayList<String> mFilterEndCity = new ArrayList<>();
  //----RxJava的容器-----//
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  public JetLagPresenter(@NonNull JetLagContract.View jetLagView) {
    // Registering with the view here means the view holds this presenter before createView runs.
    mJetLagView = Preconditions.checkNotNull(jetLagView, "jetLagView cannot be " + "null!");
    mJetLagView.setPresenter(this);
  }

  @Override
  public void createView() {
    mJetLagLoader = new JetLagLoader();
    gson = new Gson();
  }

  @Override
  public void destroyView() {
    mJetLagLoader = null;
    gson = null;
    mCity.clear();
    mCityIdMap.clear();
    mFilterEndCity.clear();
    mFilterStartCity.clear();
    // clear disposes all pending subscriptions but keeps the container usable, so requests made
    // after a later createView can still be added.
    mCompositeDisposable.clear();
  }

  @Override
  public void resume() {

  }

  @Override
  public void loadInitData(String language) {
    // The map fills one entry per emitted city, and the list and views update only on completion.
    // If loading fails, the empty view is shown and mCity stays as it was. Because mCity is
    // appended to and never replaced, a second call adds the keys again.
    Disposable disposable =
        mJetLagLoader.loadCityList(language).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
          @Override
          public void run() throws Exception {
            mCity.addAll(mCityIdMap.keySet());
            mJetLagView.showEmptyView(false);
            mJetLagView.updataStartCityData(mCity);
            mJetLagView.updataEndCityData(mCity);
          }
        }).subscribe(new Consumer<CityInformation>() {
          @Override
          public void accept(CityInformation cityInformation) throws Exception {
            mCityIdMap.put(cityInformation.getCity() + SPACER + cityInformation.getCountry(), cityInformation.getId());
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            mJetLagView.showEmptyView(true);
          }
        });
    mCompositeDisposable.add(disposable);
  }
  @Override
  public void queryStroke(UserInfoBase userInfoBase) {
    // The user info is serialized with Gson and sent as the JSON request body.
    String strokeInfo = gson.toJson(userInfoBase);
    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strokeInfo);
    Disposable disposable = mJetLagLoader.queryUserPlan(requestBody).map(new Function<CityTimeActive, CityActiveInfo>() {
      @Override
      public CityActiveInfo apply(CityTimeActive cityTimeActive) throws Exception {
        int code = cityTimeActive.getCode();
        // A nonzero code marks the status inactive and then throws a Fault, which skips the
        // success consumer and goes to the error consumer.
        if (code != 0){// != 成功
          mJetLagView.changeStrokeStatus(false);
          throw new Fault(cityTimeActive.getMsg());
        }else {
          CityActiveInfo cityActiveInfo=new CityActiveInfo();
          cityActiveInfo.setFromCity(cityTimeActive.getFromCity());
          cityActiveInfo.setToCity(cityTimeActive.getToCity());
          return cityActiveInfo;
        }
      }
    }).subscribe(new Consumer<CityActiveInfo>() {
      @Override
      public void accept(CityActiveInfo cityActiveInfo) throws Exception {
        mJetLagView.changeStrokeStatus(true);
        mJetLagView.showActiveForCity(cityActiveInfo.getFromCity(),cityActiveInfo.getToCity());
        mJetLagView.updateTextAndStatus(R.string.jet_lag_cancel_use_remind_bt,true,true);
      }
    }, new Consumer<Throwable>() {
      // Errors, including the Fault above, end here with no further view change. Supplying this
      // consumer also keeps RxJava from reporting the error as unhandled.
      @Override
      public void accept(Throwable throwable) throws Exception {
      }
    });
    mCompositeDisposable.add(disposable);
  }
  @Override
  public void getDeviceUsedInformation(String requestBody) {
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestBody);
    Disposable disposable = mJetLagLoader.queryTimerActive(body).subscribe(new Consumer<CityActiveInfo>() {
      @Override
      public void accept(CityActiveInfo cityActiveInfo) throws Exception {

        // Shows the cities from device usage together with the add-reminder label, with the status
        // set inactive.
        mJetLagView.changeStrokeStatus(false);
        mJetLagView.showActiveForCity(cityActiveInfo.getFromCity(),cityActiveInfo.getToCity());
        mJetLagView.updateTextAndStatus(R.string.jet_lag_add_use_remind_bt,true,true);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {

      }
    });
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void addUserStroke(String requestBody) {
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestBody);
    Disposable disposable = mJetLagLoader.addGlassPlan(body)
        .debounce(400L,TimeUnit.MILLISECONDS).doOnNext(new Consumer<GlassPlanInfo>() {
          @Override
          public void accept(GlassPlanInfo glassPlanInfo) throws Exception {
            //保存planId
            PrfUtils.set(PrfUtils.GLASS_PLAN_ID,glassPlanInfo.getId());
          }
        }).observeOn(Schedulers.io()).flatMap(new Function<GlassPlanInfo, Publisher<RetimerReminderResult>>() {
      @Override
      public Publisher<RetimerReminderResult> apply(GlassPlanInfo glassPlanInfo) throws Exception {
        // Builds the second request from the new plan's id, with reminder set to 1. Its result,
        // not the plan result, reaches the subscriber.
        RetimerReminderInfo params=new RetimerReminderInfo();
        params.setId(glassPlanInfo.getId());
        // The token and user id are read from stored preferences at request time.
        params.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
        params.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
        params.setReminder(1);
        String json=gson.toJson(params);
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mJetLagLoader.jetLagReminder(body);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RetimerReminderResult>() {
      @Override
      public void accept(RetimerReminderResult retimerReminderResult) throws Exception {
          // A zero code counts as success: a toast is shown and the cancel label is set active.
          // Any other code keeps the same label with active false.
          if (retimerReminderResult.getCode() ==0){
            mJetLagView.showToastMessage(R.string.jet_lag_add_plan_success);
            mJetLagView.updateTextAndStatus(R.string.jet_lag_cancel_use_remind_bt,true,true);
          }else {
            mJetLagView.updateTextAndStatus(R.string.jet_lag_cancel_use_remind_bt,true,false);
          }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // A failure in either the plan request or the reminder request arrives here.
        mJetLagView.showToastMessage(R.string.jet_lag_add_plan_fail);
        mJetLagView.updateTextAndStatus(R.string.jet_lag_cancel_use_remind_bt,true,false);
      }
    });
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void cancelUserStroke(final String planId) {
    Disposable disposable =mJetLagLoader.cancelGlassPlan(planId)
        .debounce(400L,TimeUnit.MILLISECONDS).doOnNext(new Consumer<CancelPlanResult>() {
          @Override
          public void accept(CancelPlanResult cancelPlanResult) throws Exception {

          }
        }).observeOn(Schedulers.io()).flatMap(new Function<CancelPlanResult, Publisher<RetimerReminderResult>>() {
      @Override
      public Publisher<RetimerReminderResult> apply(CancelPlanResult cancelPlanResult) throws Exception {
        RetimerReminderInfo params=new RetimerReminderInfo();
        // Uses the planId argument, the plan being cancelled.
        params.setId(planId);
        params.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
        params.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
        // Reminder 0 pairs with the cancel flow, while addUserStroke sends 1.
        params.setReminder(0);
        String json=gson.toJson(params);
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mJetLagLoader.jetLagReminder(body);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RetimerReminderResult>() {
      @Override
      public void accept(RetimerReminderResult retimerReminderResult) throws Exception {
        // Only a zero code switches the button to the add label as active and overwrites the
        // stored plan id with an empty string.
        if (retimerReminderResult.getCode() ==0){//拆除计划成功
          mJetLagView.updateTextAndStatus(R.string.jet_lag_add_use_remind_bt,true,true);
          //拆除成功之后的收尾工作
          PrfUtils.set(PrfUtils.GLASS_PLAN_ID,"");

        }else {
          mJetLagView.updateTextAndStatus(R.string.jet_lag_add_use_remind_bt,true,false);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {

        // On error the stored plan id is left unchanged and the button shows the add label as
        // inactive.
        mJetLagView.updateTextAndStatus(R.string.jet_lag_add_use_remind_bt,true,false);
      }
    });
    mCompositeDisposable.add(disposable);
  }

  @Override
  public HashMap<String, Integer> getCityIdList() {
    // The live map is returned, so changes made by a caller also change the presenter's lookup
    // data.
    return mCityIdMap;
  }

  @Override
  public void handleStartCityEvent() {
    // Always shows the full list, whatever the current filter text.
    mJetLagView.showStartCityView(mCity);
  }

  @Override
  public void handleArrivalCityEvent() {
    mJetLagView.showEndCityView(mCity);
  }

  @Override
  public void handleCalendarEvent() {
    mJetLagView.showCalendarView();
  }

  @Override
  public void startCitySearchTextChange(String searchText) {
    // TextUtils.isEmpty covers both null and "", and either one restores the full list. Matching
    // is a case-insensitive substring test on the whole "city,country" key. For example, "fran"
    // matches "Lyon,France" through the country part.
    if (!TextUtils.isEmpty(searchText)) {
      mFilterStartCity.clear();
      for (String city : mCity) {
        // toLowerCase without arguments uses the device's default locale.
        if (city.toLowerCase().contains(searchText.toLowerCase())) {
          mFilterStartCity.add(city);
        }
      }
      mJetLagView.updataStartCityData(mFilterStartCity);
    } else {
      mJetLagView.updataStartCityData(mCity);
    }
  }

  @Override
  public void endCitySearchTextChange(String searchText) {
    // Mirrors the start-city search but fills its own buffer, so the two searches never overwrite
    // each other's results.
    if (!TextUtils.isEmpty(searchText)) {
      mFilterEndCity.clear();
      for (String city : mCity) {
        if (city.toLowerCase().contains(searchText.toLowerCase())) {
          mFilterEndCity.add(city);
        }
      }
      mJetLagView.updataEndCityData(mFilterEndCity);
    } else {
      mJetLagView.updataEndCityData(mCity);
    }
  }
}
