/*
 * Defines the contract between the jet-lag screen and its presenter. The View side renders city
 * lists, plan status, button text and toasts. The Presenter side takes user events, search text
 * and JSON request strings, and reports results back only through View methods.
 * BaseView<Presenter> lets the presenter register itself with its view.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.support.annotation.StringRes;

import com.peltano.DALTARIA.BasePresenter;
import com.peltano.DALTARIA.BaseView;
import com.peltano.DALTARIA.entity.common.FromCityInformation;
import com.peltano.DALTARIA.entity.common.ToCityInformation;
import com.peltano.DALTARIA.entity.common.UserInfoBase;

import java.util.ArrayList;
import java.util.HashMap;

public interface JetLagContract {
  /***
   * 视图
   */
  interface View extends BaseView<Presenter> {
    /**
     * The presenter passes true when a plan query or add succeeds and false when a query returns a
     * nonzero code or device usage information arrives.
     */
    void changeStrokeStatus(boolean active);

    void showCalendarView();
    //显示搜索空界面
    void showEmptyView(boolean active);

    void showStartCityView(ArrayList<String> cities);

    /**
     * Receives either the full city list or the filtered subset, depending on whether the search
     * text is empty.
     */
    void updataStartCityData(ArrayList<String> cities);

    void showEndCityView(ArrayList<String> cities);

    void updataEndCityData(ArrayList<String> cities);

    /**
     * The type argument is a string resource for the button label, for example the add or cancel
     * reminder text. The two flags are passed separately, so the label can change while active is
     * false after a failed request.
     */
    void updateTextAndStatus(@StringRes int type, boolean enable, boolean active);

    void showToastMessage(@StringRes int messageId);

    void showActiveForCity(FromCityInformation fromCityInformation, ToCityInformation toCityInformation);
  }

  /**
   * 主持人
   */
  interface Presenter extends BasePresenter {
    void queryStroke(UserInfoBase userInfoBase);

    void loadInitData(String language);

    void addUserStroke(String requestBody);
    void cancelUserStroke(String planId);

    void getDeviceUsedInformation(String requestBody);

    void handleCalendarEvent();

    void startCitySearchTextChange(String searchText);

    void handleStartCityEvent();

    void endCitySearchTextChange(String searchText);

    void handleArrivalCityEvent();

    /**
     * The presenter shown returns its live map, keyed by "city,country" with the city id as the
     * value.
     */
    HashMap<String, Integer> getCityIdList();
  }
}
