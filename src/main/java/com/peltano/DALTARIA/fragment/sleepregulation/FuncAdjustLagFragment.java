/*
 * Drives a jet-lag planning screen where the user picks a departure city, an arrival city, a
 * travel date, a bedtime hour and a wake-up hour. City and date clicks go to a presenter, which
 * calls back into the JetLagContract.View methods here to open dropdown popups, swap in search
 * results, or show per-city results. Submit serializes a QueryCityInfo to JSON for
 * getDeviceUsedInformation. The add-stroke button toggles openStroke and either sends a GlassPlan
 * JSON or cancels the plan id stored in PrfUtils. onCreateView must bind views, then run initView
 * and initData (which creates the presenter), before any presenter call.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.NumberPicker;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.cons.DPMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.customview.CustomPopWindow;
import com.peltano.DALTARIA.customview.theme.DPJetLagTheme;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.FromCityInformation;
import com.peltano.DALTARIA.entity.common.GlassPlan;
import com.peltano.DALTARIA.entity.common.QueryCityInfo;
import com.peltano.DALTARIA.entity.common.ToCityInformation;
import com.peltano.DALTARIA.entity.common.UserInfoBase;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.CityAdapter;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.FromCityUsedAdapter;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.ToCityUsedAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Clicks are forwarded to mPresenter, and results come back through the overridden show, update
 * and change methods below, which only touch views and the fragment's own fields.
 */
public class FuncAdjustLagFragment extends BaseFragment implements JetLagContract.View {
    @BindView(R.id.start_city_iv)
    ImageView startCityIv;
    @BindView(R.id.start_city_tv)
    TextView startCityTv;
    @BindView(R.id.start_city)
    RelativeLayout startCity;
    @BindView(R.id.arrival_city_iv)
    ImageView arrivalCityIv;
    @BindView(R.id.arrival_city_tv)
    TextView arrivalCityTv;
    @BindView(R.id.arrival_city)
    RelativeLayout arrivalCity;
    @BindView(R.id.select_calendar)
    EditText selectCalendar;
    @BindView(R.id.jet_lag_up_time_value)
    TextView jetLagUpTimeValue;
    @BindView(R.id.jet_lag_sleep_time_value)
    TextView jetLagSleepTimeValue;
    @BindView(R.id.jet_lag_add_stroke)
    Button jetLagAddStroke;
    @BindView(R.id.jet_lag_submit)
    Button jetLagSubmit;
    @BindView(R.id.jet_lag_up_time_unit)
    TextView jetLagUpTimeUnit;
    @BindView(R.id.jet_lag_sleep_time_unit)
    TextView jetLagSleepTimeUnit;
    @BindView(R.id.start_city_use_description)
    RecyclerView startCityUseDescription;
    @BindView(R.id.end_city_use_description)
    RecyclerView endCityUseDescription;
    @BindView(R.id.device_instruction)
    LinearLayout deviceInstruction;
    @BindView(R.id.jet_lag_scroll_view)
    NestedScrollView jetLagScrollView;
    @BindView(R.id.jet_lag_choose_up_time)
    LinearLayout jetLagChooseUpTime;
    @BindView(R.id.jet_lag_choose_sleep_time)
    LinearLayout jetLagChooseSleepTime;
    @BindView(R.id.start_city_action_tv)
    TextView startCityActionTv;
    @BindView(R.id.arrival_city_action_tv)
    TextView arrivalCityActionTv;

    /**
     * Assigned in initData, and through setPresenter, which rejects null; onCreateView,
     * onViewClicked, onDestroyView and the search watchers all dereference it, so initData has to
     * run before any of them.
     */
    private JetLagContract.Presenter mPresenter;
    private FromCityUsedAdapter fromCityUsedAdapter;
    private ToCityUsedAdapter toCityUsedAdapter;
    /**
     * Caps the height of a city popup's list at four rows; see the custom onMeasure in
     * initWindowRecyclerView.
     */
    private static final int ITEM_ROW_NUMBER = 4;

    private CityAdapter mStartCityAdapter;
    private CityAdapter mEndCityAdapter;
    /**
     * Kept so that a second toggle or an item click can dismiss the popup that is currently
     * showing.
     */
    private CustomPopWindow startCustomPopWindow;
    private CustomPopWindow endCustomPopWindow;

    /**
     * Each flag flips on every call to its show method and is reset to false by its popup's
     * dismiss listener, so it tracks whether that popup is open even after an outside-touch
     * dismiss.
     */
    private boolean startCityOpen = false;
    private boolean endCityOpen;
    private boolean calendarOpen;

    /**
     * Hours as sent in wakeUp and goToBed, from 0 to 23, because a picked 24 is stored as 0;
     * initData sets the defaults 7 and 23.
     */
    private int chooseUpTime;
    private int chooseSleepTime;
    /**
     * True while a plan counts as added: it is flipped on each add-stroke click, flipped back when
     * validation fails, and overwritten by the presenter through changeStrokeStatus.
     */
    private boolean openStroke;
    /**
     * Hour at which the picker labels switch between the am and pm branches.
     */
    private static final int TIME_LINE = 12;

    /**
     * Dismissed by the date listener in initDatePicker after a pick; that listener checks it for
     * null first.
     */
    private CustomPopWindow calendarPopWindow;
    /**
     * Content view of each city popup, non-null only while that popup is open; showEmptyView uses
     * it to toggle the empty state.
     */
    private View startContentView;
    private View endContentView;

    public FuncAdjustLagFragment() {

    }

    /**
     * Puts both strings in the argument Bundle under "param1" and "param2", so the framework keeps
     * them across fragment recreation.
     */
    public static FuncAdjustLagFragment newInstance(String param1, String param2) {
        FuncAdjustLagFragment fragment = new FuncAdjustLagFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() { return new String[0]; }

    @Override
    protected void updateEvent(String eventName, BaseResponse bean, Object... strings) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_jet_lag_calculator, container, false);
        // Fills every @BindView field and hands the Unbinder to the base class; this must come
        // before initView, which dereferences bound views.
        setUnBinder(ButterKnife.bind(this, root));
        initView();
        // initData creates mPresenter, so it must precede the createView and loadInitData calls
        // below.
        initData();

        mPresenter.createView();
        mPresenter.loadInitData(getMyAppLanguage());

        // A stored plan is queried only when both a user id and a token are saved; otherwise no
        // request is sent and the button keeps its layout state.
        if (!TextUtils.isEmpty((PrfUtils.get(PrfUtils.KEY_USER_ID)))
                && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_TOKEN))) {
            UserInfoBase userBase = new UserInfoBase();
            userBase.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
            userBase.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            mPresenter.queryStroke(userBase);
        }
        return root;
    }

    @Override
    public void setPresenter(JetLagContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A single ButterKnife handler for seven views that dispatches on the clicked view's id.
     */
    @OnClick({R.id.arrival_city, R.id.jet_lag_add_stroke, R.id.jet_lag_choose_up_time, R.id.jet_lag_submit,
            R.id.select_calendar, R.id.start_city, R.id.jet_lag_choose_sleep_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // City and date clicks only notify the presenter; the popups open in
            // showStartCityView, showEndCityView and showCalendarView below.
            case R.id.start_city:
                mPresenter.handleStartCityEvent();
                break;
            case R.id.arrival_city:
                mPresenter.handleArrivalCityEvent();
                break;
            case R.id.select_calendar:
                mPresenter.handleCalendarEvent();

                break;
            case R.id.jet_lag_choose_up_time:
                showChooseUpTime();
                break;
            case R.id.jet_lag_choose_sleep_time:
                showChooseSleepTime();
                break;
            case R.id.jet_lag_add_stroke:
                // The flag is flipped first: true now means this click adds a plan, false means it
                // cancels one.
                openStroke = !openStroke;
                if (openStroke) {
                    // When any of the three fields is empty, a toast is shown and the flag is
                    // flipped back, so the next click attempts an add again.
                    if (TextUtils.isEmpty(startCityTv.getText().toString())
                            || TextUtils.isEmpty(arrivalCityTv.getText().toString())
                            || TextUtils.isEmpty(selectCalendar.getText().toString())) {
                        showToastMessage(R.string.jet_lag_enter_null_hint);
                        openStroke = !openStroke;
                        break;
                    }
                    // Disabled before the request goes out; updateTextAndStatus is the method in
                    // this class that sets the enabled state again.
                    jetLagAddStroke.setEnabled(false);
                    // The map is keyed by the city name shown in each TextView, so the lookup uses
                    // the exact text the user picked; an empty map means no request is built.
                    HashMap<String, Integer> cityId = mPresenter.getCityIdList();
                    if (cityId.size() > 0) {
                        GlassPlan glassPlan = new GlassPlan();
                        Gson gson = new Gson();

                        glassPlan.setFromCityId(cityId.get(startCityTv.getText().toString()));
                        glassPlan.setToCityId(cityId.get(arrivalCityTv.getText().toString()));
                        glassPlan.setGoToBed(chooseSleepTime);
                        glassPlan.setWakeUp(chooseUpTime);

                        // Multiplying by the long literal 1000L makes the product long, so a value
                        // such as 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
                        glassPlan.setDate
                                (AppUtils.getDateTimestampLong(selectCalendar.getText().toString()) * 1000L);

                        glassPlan.setLanguage(getMyAppLanguage());
                        glassPlan.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
                        glassPlan.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));

                        // The presenter receives the plan as a JSON string from Gson, not as the
                        // GlassPlan object.
                        String plan = gson.toJson(glassPlan);

                        mPresenter.addUserStroke(plan);
                    }
                } else {
                    // The cancel branch runs only when a plan id is stored; otherwise nothing is
                    // sent and openStroke simply stays false.
                    if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.GLASS_PLAN_ID))) {
                        jetLagAddStroke.setEnabled(false);
                        mPresenter.cancelUserStroke(PrfUtils.get(PrfUtils.GLASS_PLAN_ID));
                    }
                }
                break;
            case R.id.jet_lag_submit:
                // Submit uses the same three-field check as adding a plan but flips no flag, and
                // the date goes into dateTime rather than date.
                if (!TextUtils.isEmpty(startCityTv.getText().toString())
                        && !TextUtils.isEmpty(arrivalCityTv.getText().toString())
                        && !TextUtils.isEmpty(selectCalendar.getText().toString())) {
                    HashMap<String, Integer> cityId = mPresenter.getCityIdList();
                    if (cityId.size() > 0) {
                        QueryCityInfo queryCityInfo = new QueryCityInfo();
                        Gson gson = new Gson();

                        queryCityInfo.setFromCityId(cityId.get(startCityTv.getText().toString()));
                        queryCityInfo.setToCityId(cityId.get(arrivalCityTv.getText().toString()));
                        queryCityInfo.setGoToBed(chooseSleepTime);
                        queryCityInfo.setWakeUp(chooseUpTime);

                        queryCityInfo.setDateTime
                                (AppUtils.getDateTimestampLong(selectCalendar.getText().toString()) *1000L);
                        queryCityInfo.setLanguage(getMyAppLanguage());

                        String queryCity = gson.toJson(queryCityInfo);
                        mPresenter.getDeviceUsedInformation(queryCity);
                    }
                } else {
                    showToastMessage(R.string.jet_lag_enter_null_hint);
                }
                break;

            default:
            break;
        }
    }

    //选择睡觉时间
    private void showChooseSleepTime() {
        // No picker is built once the fragment is detached, because NumberPicker needs the
        // activity.
        if (getActivity() != null) {
            NumberPicker chooseSleepTime = new NumberPicker(getActivity());
            chooseSleepTime.setCanLoop(false);
            chooseSleepTime.setLineVisible(false);
            chooseSleepTime.setWheelModeEnable(true);
            chooseSleepTime.setOffset(2);
            // The wheel offers hours 1 to 24 and starts at the stored hour; with the default of 23
            // it opens on 23.
            chooseSleepTime.setRange(1, 24, 1);
            chooseSleepTime.setSelectedItem(this.chooseSleepTime);
            chooseSleepTime.setLabel(getString(R.string.func_moni_sum_hrs));
            chooseSleepTime.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                @Override
                public void onNumberPicked(int index, Number item) {
                    // The picker yields hours 1 to 24, shown on a 12-hour face. 13 to 24 show as
                    // pm minus 12, so 23 shows "11" pm, but 24 (midnight) shows "12" am. 1 to 12
                    // show unchanged as am, but 12 (noon) shows "12" pm.
                    if (item.intValue() > TIME_LINE) {
                        jetLagSleepTimeUnit.setText(getString(item.intValue() == 24 ? R.string.am : R.string.pm));
                        jetLagSleepTimeValue.setText
                                (String.format(getResources().getString(R.string.jet_lag_time_value), item.intValue() - 12));
                    } else {
                        jetLagSleepTimeUnit.setText(getString(item.intValue() == TIME_LINE ? R.string.pm : R.string.am));
                        jetLagSleepTimeValue.setText
                                (String.format(getResources().getString(R.string.jet_lag_time_value), item.intValue()));
                    }
                    // Storing 24 as 0 keeps the sent hour in 0 to 23: picking 24 shows "12" am and
                    // stores 0, while picking 23 shows "11" pm and stores 23.
                    if (item.intValue() == 24) {
                        FuncAdjustLagFragment.this.chooseSleepTime = 0;
                    } else {
                        FuncAdjustLagFragment.this.chooseSleepTime = item.intValue();
                    }
                }
            });
            chooseSleepTime.show();
        }
    }

    //选择起床时间
    private void showChooseUpTime() {
        if (getActivity() != null) {
            NumberPicker chooseUpTime = new NumberPicker(getActivity());
            chooseUpTime.setCanLoop(false);
            chooseUpTime.setLineVisible(false);
            chooseUpTime.setWheelModeEnable(true);
            chooseUpTime.setOffset(2);
            chooseUpTime.setRange(1, 24, 1);
            chooseUpTime.setSelectedItem(this.chooseUpTime);
            chooseUpTime.setLabel(getString(R.string.func_moni_sum_hrs));
            chooseUpTime.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                @Override
                public void onNumberPicked(int index, Number item) {
                    // Labelled as the bedtime above: 24 is 12 am, 12 is 12 pm.
                    if (item.intValue() > TIME_LINE) {
                        jetLagUpTimeUnit.setText(getString(item.intValue() == 24 ? R.string.am : R.string.pm));
                        jetLagUpTimeValue.setText
                                (String.format(getResources().getString(R.string.jet_lag_time_value), item.intValue() - 12));
                    } else {
                        jetLagUpTimeUnit.setText(getString(item.intValue() == TIME_LINE ? R.string.pm : R.string.am));
                        jetLagUpTimeValue.setText
                                (String.format(getResources().getString(R.string.jet_lag_time_value), item.intValue()));
                    }
                    // Same mapping as the bedtime: a picked 24 is stored as 0.
                    if (item.intValue() == 24) {
                        FuncAdjustLagFragment.this.chooseUpTime = 0;
                    } else {
                        FuncAdjustLagFragment.this.chooseUpTime = item.intValue();
                    }

                }
            });
            chooseUpTime.show();
        }
    }

    //得到应用语言代码
    private String getMyAppLanguage() {
        // Maps the stored integer setting to a Locale and keeps the first two characters of its
        // language code, for example "en"; the result goes to loadInitData and into both JSON
        // requests.
        Locale myLocale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        return myLocale.getLanguage().substring(0, 2);
    }

    @Override
    public void showStartCityView(ArrayList<String> cityLists) {
        // The first call opens the popup and the next call closes it, because the flag flips on
        // every call.
        startCityOpen = !startCityOpen;
        if (startCityOpen && getContext() != null) {
            // Inflated with a null parent, since the view becomes the popup's own content rather
            // than part of the fragment layout.
            startContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_city, null);
            handleStartCityLogic(startContentView, cityLists);

            // The popup is as wide as the startCity row and drops down 4 px below it.
            startCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(startContentView)
                    .enableOutsideTouchableDissmiss(true)
                    .size(startCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the content view and adapter makes showEmptyView and
                    // updataStartCityData no-ops once this popup is gone.
                    startCityOpen = false;
                    startContentView = null;
                    mStartCityAdapter = null;
                }
            }).create().showAsDropDown(startCity, 0, 4);

        } else {
            if (startCustomPopWindow != null) {
                startCustomPopWindow.dissmiss();
            }
        }
    }

    @Override
    public void showEndCityView(ArrayList<String> cityLists) {
        // Same toggle and reset pattern as the start-city popup, anchored to the arrival row.
        endCityOpen = !endCityOpen;

        if (endCityOpen && getContext() != null) {
            endContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_city, null);
            handleEndCityLogic(endContentView, cityLists);
            endCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(endContentView)
                    .enableOutsideTouchableDissmiss(true)
                    .size(arrivalCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            endCityOpen = false;
                            endContentView = null;
                            mEndCityAdapter = null;
                        }
                    }).create().showAsDropDown(arrivalCity, 0, 4);

        } else {
            if (endCustomPopWindow != null) {
                endCustomPopWindow.dissmiss();
            }
        }
    }

    //选择出发时间
    @Override
    public void showCalendarView() {
        yearMonthDayPickerShow();
    }

    @Override
    public void updateTextAndStatus(int value, boolean status, boolean updateText) {
        // value is a string resource id passed to setText(int); the text changes only when asked
        // and attached, but the enabled state is always applied.
        if (getContext() != null && updateText) {
            jetLagAddStroke.setText(value);
        }
        jetLagAddStroke.setEnabled(status);
    }

    @Override
    public void changeStrokeStatus(boolean status) {
        // Lets the presenter align openStroke with the result of a query or request, so the next
        // click adds or cancels accordingly.
        openStroke = status;
    }

    @Override
    public void showToastMessage(int id) {
        if (getActivity() != null) {
            // Fragment resources are only reachable while attached, which is why getActivity is
            // checked; the toast itself uses the application instance.
            CommonUtil.showMessage(MyApp.getInstance(), getResources().getString(id));
        }
    }

    private void yearMonthDayPickerShow() {
        if (getActivity() != null) {
            // Used only to preselect today in the wheel.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            DatePicker picker = new DatePicker(getActivity());

            picker.setCanLoop(false);
            picker.setWheelModeEnable(true);
            picker.setTopPadding(15);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 10, 10);
            // Calendar months are 0-based, so +1 gives the picker's 1-based month; for example
            // MONTH 0 becomes 1 for January.
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            picker.setWeightEnable(true);

            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // The fields are joined as year-month-day in the strings the picker supplies;
                    // AppUtils.getDateTimestampLong later parses this text when a request is
                    // built.
                    String result = year + "-" + month + "-" + day;
                    selectCalendar.setText(result.toCharArray(), 0, result.length());
                }
            });
            picker.setLabel("", "", "");
            picker.show();
        }
    }

    /**
     * Configures a month-grid picker for single-date selection: the theme is installed on the
     * DPTManager singleton before use, the grid opens on the current year and month, and a pick
     * writes the date into selectCalendar and then closes calendarPopWindow.
     */
    private void initDatePicker(cn.aigestudio.datepicker.views.DatePicker mDatePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DPTManager.getInstance().initCalendar(new DPJetLagTheme());

        mDatePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        mDatePicker.setMode(DPMode.SINGLE);
        mDatePicker.setTodayDisplay(true);
        mDatePicker.setDeferredDisplay(false);
        mDatePicker.setHolidayDisplay(false);
        mDatePicker.setFestivalDisplay(false);
        mDatePicker.setOnDatePickedListener(new cn.aigestudio.datepicker.views.DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                Log.d(TAG, "onDatePicked: date = " + date);
                selectCalendar.setText(date.toCharArray(), 0, date.length());
                if (calendarPopWindow != null) {
                    calendarPopWindow.dissmiss();
                }
            }
        });
    }

    @Override
    public void showEmptyView(boolean empty) {
        // Applies to whichever popups are open, so a call made for one list also changes the other
        // open popup; INVISIBLE keeps the hidden view's space in the layout.
        if (empty) {
            if (startContentView != null) {
                startContentView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                startContentView.findViewById(R.id.recycler_view_city).setVisibility(View.INVISIBLE);
            }
            if (endContentView != null) {
                endContentView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                endContentView.findViewById(R.id.recycler_view_city).setVisibility(View.INVISIBLE);
            }
        } else {
            if (startContentView != null) {
                startContentView.findViewById(R.id.empty_view).setVisibility(View.INVISIBLE);
                startContentView.findViewById(R.id.recycler_view_city).setVisibility(View.VISIBLE);
            }
            if (endContentView != null) {
                endContentView.findViewById(R.id.empty_view).setVisibility(View.INVISIBLE);
                endContentView.findViewById(R.id.recycler_view_city).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * New search results replace the rows only while the start popup is open, because the dismiss
     * listener sets the adapter to null.
     */
    @Override
    public void updataStartCityData(ArrayList<String> mStartCity) {
        if (mStartCityAdapter != null) {
            mStartCityAdapter.setNewData(mStartCity);
        }
    }

    @Override
    public void updataEndCityData(ArrayList<String> mEndCity) {
        if (mEndCityAdapter != null) {
            mEndCityAdapter.setNewData(mEndCity);
        }
    }

    @Override
    public void showActiveForCity(FromCityInformation fromCityInformation, ToCityInformation toCityInformation) {
        // Shows the instruction block, fills each city header from the same format string and
        // loads both timer lists into the adapters made in initView.
        if (getContext() != null) {
            deviceInstruction.setVisibility(View.VISIBLE);
            startCityActionTv.setText
                    (String.format(getResources().getString(R.string.jet_lag_city_active_explain),
                            fromCityInformation.getCity()));

            arrivalCityActionTv.setText
                    (String.format(getResources().getString(R.string.jet_lag_city_active_explain),
                            toCityInformation.getCity()));

            if (fromCityUsedAdapter != null && toCityUsedAdapter != null) {
                fromCityUsedAdapter.setNewData(fromCityInformation.getFromTimerList());
                toCityUsedAdapter.setNewData(toCityInformation.getToTimerList());
            }

            // Waits 200 ms so the lists just filled can be laid out before fullScroll(FOCUS_DOWN)
            // jumps to the end of the scroll view.
            jetLagScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jetLagScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 200);
        }
    }

    //开始动画
    private void beginCityImageViewRotate(final ImageView cityImg) {
        // Turns the image from 0 to 180 degrees about its centre in 300 ms; clearAnimation first
        // drops any running rotation, and fillAfter keeps the final angle on screen.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        cityImg.clearAnimation();
        cityImg.startAnimation(rotateAnimation);
    }

    //结束动画
    private void finishCityImageViewRotate(ImageView cityImg) {
        // Mirror of beginCityImageViewRotate, turning from 180 back to 0 degrees.
        RotateAnimation rotateAnimation = new RotateAnimation(180F, 0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        cityImg.clearAnimation();
        cityImg.startAnimation(rotateAnimation);
    }

    /**
     * Called after startContentView is assigned, so the showEmptyView call below already acts on
     * the new popup's views.
     */
    private void handleStartCityLogic(View contentView, final ArrayList<String> cityLists) {
        RecyclerView cityRecyclerView = contentView.findViewById(R.id.recycler_view_city);
        EditText searchCityText = contentView.findViewById(R.id.searchCity);

        if (cityLists.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }

        mStartCityAdapter = new CityAdapter(R.layout.content_city, cityLists);
        initWindowRecyclerView(cityRecyclerView, mStartCityAdapter);
        mStartCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (startCustomPopWindow != null) {
                    startCustomPopWindow.dissmiss();
                }
                // The name comes from adapter.getData() at the clicked position, so after a search
                // swaps the rows the current filtered entry is used.
                startCityTv.setText((CharSequence) adapter.getData().get(position));
            }
        });
        searchCityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The presenter gets the trimmed text after every edit; updataStartCityData is the
                // entry point through which new rows reach this popup.
                mPresenter.startCitySearchTextChange(editable.toString().trim());
            }
        });
    }

    /**
     * Same flow as handleStartCityLogic, but for the arrival popup, its adapter and
     * endCitySearchTextChange.
     */
    private void handleEndCityLogic(View contentView, ArrayList<String> cityLists) {
        RecyclerView cityRecyclerView = contentView.findViewById(R.id.recycler_view_city);
        EditText searchCityText = contentView.findViewById(R.id.searchCity);

        if (cityLists.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }

        mEndCityAdapter = new CityAdapter(R.layout.content_city, cityLists);
        initWindowRecyclerView(cityRecyclerView, mEndCityAdapter);
        mEndCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (endCustomPopWindow != null) {
                    endCustomPopWindow.dissmiss();
                }
                arrivalCityTv.setText((CharSequence) adapter.getData().get(position));
            }
        });
        searchCityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                mPresenter.endCitySearchTextChange(editable.toString().trim());
            }
        });
    }

    /**
     * Gives the popup list an explicit height: count times item height, capped at ITEM_ROW_NUMBER
     * rows. With a 120 px item, 3 cities measure 360 px and 10 cities 480 px, while 0 cities fall
     * back to dp2px(2). Auto-measure is off so this override applies, and when the item height is
     * not yet known or anything throws, default measuring is used.
     */
    private void initWindowRecyclerView(final RecyclerView cityRecyclerView, final CityAdapter mCityAdapter) {
        LinearLayoutManager mCusLinearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                try {
                    if (mCityAdapter != null && mCityAdapter.getItemHeight() > 0) {
                        int measureWidth = View.MeasureSpec.getSize(widthSpec);
                        int itemHeight = mCityAdapter.getItemHeight();
                        int count = state.getItemCount();

                        // 最多显示 ITEM_ROW_NUMBER 行
                        int height = count * itemHeight;
                        if (count > ITEM_ROW_NUMBER) {
                            height = ITEM_ROW_NUMBER * itemHeight;
                        }

                        if (height == 0) {
                            //默认值
                            height = AppUtils.dp2px(2);
                        }
                        setMeasuredDimension(measureWidth, height);
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                } catch (Exception e) {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }

            @Override
            public boolean isAutoMeasureEnabled() {
                return false;
            }
        };
        // Size is not fixed because the measured height follows the number of cities.
        cityRecyclerView.setHasFixedSize(false);
        cityRecyclerView.setLayoutManager(mCusLinearLayoutManager);
        cityRecyclerView.setAdapter(mCityAdapter);
    }

    private void initData() {
        // Defaults: no plan added, bedtime 23 and wake-up 7.
        openStroke = false;
        chooseSleepTime = 23;
        chooseUpTime = 7;
        mPresenter = new JetLagPresenter(this);
    }

    private void initView() {
        jetLagScrollView.setVerticalScrollBarEnabled(false);
        // Falls back to getContext when no activity is available.
        startCityUseDescription.setLayoutManager
                (new LinearLayoutManager(getActivity() == null ? getContext() : getActivity(), LinearLayoutManager.VERTICAL, false));
        startCityUseDescription.setHasFixedSize(false);
        // Both adapters start with no data, and showActiveForCity fills them.
        fromCityUsedAdapter = new FromCityUsedAdapter(R.layout.jet_lag_used_explain, null);
        startCityUseDescription.setAdapter(fromCityUsedAdapter);

        endCityUseDescription.setLayoutManager
                (new LinearLayoutManager(getActivity() == null ? getContext() : getActivity(), LinearLayoutManager.VERTICAL, false));
        endCityUseDescription.setHasFixedSize(false);
        toCityUsedAdapter = new ToCityUsedAdapter(R.layout.jet_lag_used_explain, null);
        endCityUseDescription.setAdapter(toCityUsedAdapter);

        // A non-focusable EditText never shows the keyboard, so a tap goes to onViewClicked and
        // the date picker instead.
        selectCalendar.setFocusable(false);
    }
}
