/*
 * Shows three bracelet alarm slots, each a text line and an on/off switch, and keeps them in step
 * with local preferences (PrfUtils), the shared band preference object in McoBandPresenter, the
 * band through McoBandUtil.mWriteCommand, and a server upload. Each slot's text is built as
 * "HH:mm\nname,period" and later parsed back by character position, so display and parsing rely on
 * the same format. Tapping a slot opens AddAlarmClockFragment prefilled from that text, and an
 * AddAlarmClockEntity arriving on the bus_add_alarm_clock_fragment_data event is stored and sent
 * for its slot. Flipping a switch re-sends that slot's alarm with the new enable state. A band
 * disconnect pops the reminder back stack, at once if the fragment is in front, otherwise on the
 * next onResume.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.entity.common.AddAlarmClockEntity;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.McoBandPrefEntity;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.presenter.McoBandPresenter;

/**
 * 手环闹钟界面
 */
public class BraceletAlarmClockFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.back_ib)                         ImageButton backBtn;
    @BindView(R.id.title_tv)                        TextView titleTv;

    @BindView(R.id.bracelet_alarm_clock_one_group)          LinearLayout alarmClockOneGroup;
    @BindView(R.id.bracelet_alarm_clock_one_tv)             TextView alarmClockOneTv;
    @BindView(R.id.bracelet_alarm_clock_one_switch)         Switch alarmClockOneSwitch;

    @BindView(R.id.bracelet_alarm_clock_two_group)          LinearLayout alarmClockTwoGroup;
    @BindView(R.id.bracelet_alarm_clock_two_tv)             TextView alarmClockTwoTv;
    @BindView(R.id.bracelet_alarm_clock_two_switch)         Switch alarmClockTwoSwitch;

    @BindView(R.id.bracelet_alarm_clock_three_group)        LinearLayout alarmClockThreeGroup;
    @BindView(R.id.bracelet_alarm_clock_three_tv)           TextView alarmClockThreeTv;
    @BindView(R.id.bracelet_alarm_clock_three_switch)       Switch alarmClockThreeSwitch;

    /**
     * Set by the disconnect event and cleared only by the connected event; onResume reads it so a
     * disconnect that arrived while paused still pops the stack.
     */
    private boolean disconnectFlag;
    /**
     * True between onResume and onPause; decides whether a disconnect pops the stack immediately
     * or leaves it to onResume.
     */
    private boolean foregroundMark;
    private AddAlarmClockEntity addAlarmClockEntity;    //新添加的闹钟实体类
    /**
     * Fallback time for a slot with no stored time or empty text; init resets it to the same
     * value.
     */
    private String defaultTime = "08:00";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before init runs, because init writes straight into the switches and
        // text views.
        View view = inflater.inflate(R.layout.fragment_bracelet_alarm_clock, container, false);
        setUnBinder(ButterKnife.bind(this, view));
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred pop for a disconnect received while paused; the flag stays set until a
        // connected event clears it, so each resume while disconnected pops again.
        if(mActivity != null && this.disconnectFlag)
            mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        this.foregroundMark = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        this.foregroundMark = false;
    }

    public static BraceletAlarmClockFragment getInstance(String param1,String param2) {
        BraceletAlarmClockFragment form = new BraceletAlarmClockFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        form.setArguments(args);
        return form;
    }

    /**
     * Tags this fragment subscribes to; updateEvent branches on these names.
     */
    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_add_alarm_clock_fragment_data", "bus_update_mco_band_pref", "bus_mco_band_disconnect", "bus_mco_band_connected"};
    }

    @Override
    protected void updateEvent(String tag, BaseResponse error, Object... obj) {
        if(tag.equals("bus_add_alarm_clock_fragment_data")){
            // Kept in a field so both saveAddAlarmClockData and a later init, after the view is
            // recreated, can use it; its type picks slot 1, 2 or 3.
            this.addAlarmClockEntity = (AddAlarmClockEntity) obj[0];
            saveAddAlarmClockData(addAlarmClockEntity.getType());
        }

        if(tag.equals("bus_update_mco_band_pref")){
            //成功
            if(error.getCode() == 1){

            }
        }

        //已断开
        if("bus_mco_band_disconnect".equals(tag)) {
            // Records the disconnect for onResume, and pops the stack now only if the fragment is
            // in the foreground.
            this.disconnectFlag = true;

            if(mActivity != null && foregroundMark)
                mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if("bus_mco_band_connected".equals(tag)) this.disconnectFlag = false;
    }

    @OnClick({R.id.back_ib, R.id.bracelet_alarm_clock_one_group, R.id.bracelet_alarm_clock_three_group,
            R.id.bracelet_alarm_clock_two_group})
    void onClick(View view){
        // Each slot passes its currently shown text and slot number, so the add screen opens with
        // what the user sees.
        switch (view.getId()){
            case R.id.back_ib:                  //返回
                mActivity.onBackPressed();
                break;
            case R.id.bracelet_alarm_clock_one_group:                   //一号闹钟组
                simpleStartAddAlarmClockFragment(alarmClockOneTv.getText().toString(), 1);
                break;
            case R.id.bracelet_alarm_clock_two_group:                   //二号闹钟组
                simpleStartAddAlarmClockFragment(alarmClockTwoTv.getText().toString(), 2);
                break;
            case R.id.bracelet_alarm_clock_three_group:                 //三号闹钟组
                simpleStartAddAlarmClockFragment(alarmClockThreeTv.getText().toString(), 3);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch is paired with its own slot text view, whose contents supply the time, name
        // and weekdays sent with the new state.
        switch (compoundButton.getId()){
            case R.id.bracelet_alarm_clock_one_switch:              //一号闹钟
                setSwitch(b, alarmClockOneTv, 1);
                break;
            case R.id.bracelet_alarm_clock_two_switch:              //二号闹钟
                setSwitch(b, alarmClockTwoTv, 2);
                break;
            case R.id.bracelet_alarm_clock_three_switch:            //三号闹钟
                setSwitch(b, alarmClockThreeTv, 3);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    private void init(){
        titleTv.setText(getString(R.string.alarm_clock));
        defaultTime = "08:00";

        // Listeners are removed while saved states are restored, because setChecked fires
        // OnCheckedChangeListener and would call setSwitch, resending every alarm to the band and
        // server on each view creation.
        alarmClockOneSwitch.setOnCheckedChangeListener(null);
        alarmClockTwoSwitch.setOnCheckedChangeListener(null);
        alarmClockThreeSwitch.setOnCheckedChangeListener(null);
        alarmClockOneSwitch.setChecked(PrfUtils.getBoolean("alarm_one_enable"));
        alarmClockTwoSwitch.setChecked(PrfUtils.getBoolean("alarm_two_enable"));
        alarmClockThreeSwitch.setChecked(PrfUtils.getBoolean("alarm_three_enable"));
        alarmClockOneSwitch.setOnCheckedChangeListener(this);
        alarmClockTwoSwitch.setOnCheckedChangeListener(this);
        alarmClockThreeSwitch.setOnCheckedChangeListener(this);

        // Unset preferences are replaced by defaults inside setAlarmClockTv.
        setAlarmClockTv(alarmClockOneTv, PrfUtils.get("alarm_one_time"), PrfUtils.getInt("alarm_one_week"), PrfUtils.get("alarm_one_name"));
        setAlarmClockTv(alarmClockTwoTv, PrfUtils.get("alarm_two_time"), PrfUtils.getInt("alarm_two_week"), PrfUtils.get("alarm_two_name"));
        setAlarmClockTv(alarmClockThreeTv, PrfUtils.get("alarm_three_time"), PrfUtils.getInt("alarm_three_week"), PrfUtils.get("alarm_three_name"));
        // After the view is recreated, a previously received entity overrides the stored text for
        // its slot; its repeat weekday string is shown as received rather than rebuilt from the
        // week value.
        if(addAlarmClockEntity != null){
            if(addAlarmClockEntity.getType() == 1){
                alarmClockOneTv.setText(getTwoSpanText((addAlarmClockEntity.getTime() + "\n"
                        + addAlarmClockEntity.getTag() + "," + addAlarmClockEntity.getRepeatWeekday())), TextView.BufferType.SPANNABLE);
            }else if(addAlarmClockEntity.getType() == 2){
                alarmClockTwoTv.setText(getTwoSpanText((addAlarmClockEntity.getTime() + "\n"
                        + addAlarmClockEntity.getTag() + "," + addAlarmClockEntity.getRepeatWeekday())), TextView.BufferType.SPANNABLE);
            }else if(addAlarmClockEntity.getType() == 3){
                alarmClockThreeTv.setText(getTwoSpanText((addAlarmClockEntity.getTime() + "\n"
                        + addAlarmClockEntity.getTag() + "," + addAlarmClockEntity.getRepeatWeekday())), TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * 保存添加数据
     */
    private void saveAddAlarmClockData(int type) {
        // Without a band write channel, nothing is stored locally or uploaded; the user only sees
        // the failure message.
        if(McoBandUtil.mWriteCommand == null){
            CommonUtil.showMessage(getContext(), getString(R.string.setting_failure));

            return;
        }

        //获取最初的标准时间
        String time = defaultTime;
        String tag = getString(R.string.alarm_clock);

        byte week = 0;
        if(addAlarmClockEntity != null){
            time = addAlarmClockEntity.getTime();
            tag = addAlarmClockEntity.getTag();
            // getWeekPeriod turns the weekday text into the byte that is both stored under the
            // week key and sent to the band.
            week = CommonUtil.getWeekPeriod(getContext(), addAlarmClockEntity.getRepeatWeekday());
        }
        // time must be "HH:mm": "07:30" splits into "07" and "30", which parseInt turns into 7 and
        // 30 for the band command.
        String[] strings = time.split(":");
        McoBandPrefEntity.AlarmModelBean alarmModelBean = new McoBandPrefEntity.AlarmModelBean();
        alarmModelBean.setTime(time);
        alarmModelBean.setWeek(week);
        switch (type){
            case 1:
                PrfUtils.set("alarm_one_time", time);
                PrfUtils.setInt("alarm_one_week", week);
                PrfUtils.set("alarm_one_name", tag);
                PrfUtils.setInt("alarm_one_type", type);

                alarmModelBean.setNum(type);
                // The enable state is not changed here but read from the stored switch preference,
                // so editing a disabled alarm keeps it disabled on the band.
                alarmModelBean.setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_one_enable")));
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName1(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel1(alarmModelBean);

                McoBandUtil.mWriteCommand.sendToSetAlarmCommand(type, week,
                        Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), PrfUtils.getBoolean("alarm_one_enable"), 5);
                break;
            case 2:
                PrfUtils.set("alarm_two_time", time);
                PrfUtils.setInt("alarm_two_week", week);
                PrfUtils.set("alarm_two_name", tag);
                PrfUtils.setInt("alarm_two_type", type);

                alarmModelBean.setNum(type);
                alarmModelBean.setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_two_enable")));
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName2(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel2(alarmModelBean);

                McoBandUtil.mWriteCommand.sendToSetAlarmCommand( type, week,
                        Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), PrfUtils.getBoolean("alarm_two_enable"), 5);
                break;
            case 3:
                PrfUtils.set("alarm_three_time", time);
                PrfUtils.setInt("alarm_three_week", week);
                PrfUtils.set("alarm_three_name", tag);
                PrfUtils.setInt("alarm_three_type", type);

                alarmModelBean.setNum(type);
                alarmModelBean.setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_three_enable")));
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName3(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel3(alarmModelBean);

                McoBandUtil.mWriteCommand.sendToSetAlarmCommand(type, week,
                        Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), PrfUtils.getBoolean("alarm_three_enable"), 5);
                break;
        }

        //存储闹钟信息（服务器）
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 选择开关设置
     */
    private void setSwitch(boolean isChecked, TextView tv, int type) {
        // Returns before storing anything, so the stored enable flag keeps its previous value even
        // though the switch has moved.
        if(McoBandUtil.mWriteCommand == null){
            CommonUtil.showMessage(getContext(), getString(R.string.setting_failure));

            return;
        }

        //获取最初的标准时间
        String time = defaultTime;
        String tag = getString(R.string.alarm_clock);

        byte week;
        String prefStr = tv.getText().toString();
        // Parses text built by setAlarmClockTv: "07:30\nWake,Mon" splits on "," into "07:30\nWake"
        // and "Mon"; characters 0–4 are the time, index 5 is the newline, and the name starts at
        // index 6.
        if(!TextUtil.isEmpty(prefStr)){
            String[] prefStrs = prefStr.split(",");
            time = prefStrs[0].substring(0, 5);
            tag = prefStrs[0].substring(6);
            week = CommonUtil.getWeekPeriod(getContext(), prefStrs[1]);
        }else{
            // Empty text falls back to defaultTime, the default name and a week of 0.
            week = 0;
        }
        String[] strings = time.split(":");

        //设置闹钟（手环）
        McoBandUtil.mWriteCommand.sendToSetAlarmCommand(type, week,
                Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), isChecked, 5);

        McoBandPrefEntity.AlarmModelBean alarmModelBean = new McoBandPrefEntity.AlarmModelBean();
        alarmModelBean.setEnable(CommonUtil.switchBooleanToInt(isChecked));
        alarmModelBean.setNum(type);
        alarmModelBean.setTime(time);
        alarmModelBean.setWeek(week);

        // Unlike saveAddAlarmClockData, this also stores the enable flag, which
        // saveAddAlarmClockData and init later read back.
        switch (type){
            case 1:
                PrfUtils.setBoolean("alarm_one_enable", isChecked);
                PrfUtils.set("alarm_one_time", time);
                PrfUtils.setInt("alarm_one_week", week);
                PrfUtils.setInt("alarm_one_type", type);
                PrfUtils.set("alarm_one_name", tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName1(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel1(alarmModelBean);
                break;
            case 2:
                PrfUtils.setBoolean("alarm_two_enable", isChecked);
                PrfUtils.set("alarm_two_time", time);
                PrfUtils.setInt("alarm_two_week", week);
                PrfUtils.setInt("alarm_two_type", type);
                PrfUtils.set("alarm_two_name", tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName2(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel2(alarmModelBean);
                break;
            case 3:
                PrfUtils.setBoolean("alarm_three_enable", isChecked);
                PrfUtils.set("alarm_three_time", time);
                PrfUtils.setInt("alarm_three_week", week);
                PrfUtils.setInt("alarm_three_type", type);
                PrfUtils.set("alarm_three_name", tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmName3(tag);
                McoBandPresenter.getInstance().getMcoBandPrefEntity().setAlarmModel3(alarmModelBean);
                break;
        }

        //存储闹钟信息（服务器）
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 设置闹钟TV
     */
    private void setAlarmClockTv(TextView tv, String time, int week, String alarmName) {
        // Builds "time\nname,period", substituting defaultTime, the alarm_clock string and the
        // not_set string for empty parts; an empty time and name with a week whose period string
        // is empty give "08:00", a newline, the alarm_clock text, a comma and the not_set text.
        tv.setText(getTwoSpanText((((TextUtil.isEmpty(time)) ? defaultTime : time) + "\n"
                + (TextUtil.isEmpty(alarmName) ? getString(R.string.alarm_clock) : alarmName)) + ","
                + ((TextUtil.isEmpty(CommonUtil.getPeriodString(getContext(), week))) ? getString(R.string.not_set) : CommonUtil.getPeriodString(getContext(), week))),
                TextView.BufferType.SPANNABLE);
    }


    /**
     * The first five characters, the HH:mm time, get tv_style1 and everything from the newline on
     * gets tv_style2; value needs at least five characters or setSpan throws.
     */
    private SpannableString getTwoSpanText(String value){
        SpannableString ss = new SpannableString(value);
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.tv_style1), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.tv_style2), 5, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * 简单开启添加闹钟界面
     */
    private void simpleStartAddAlarmClockFragment(String prefStr, int type){
        // Same position-based parse as setSwitch; with empty text the add screen receives null
        // time, name and weekdays.
        if(!TextUtil.isEmpty(prefStr)){
            String[] prefStrs = prefStr.split(",");
            startAddAlarmClockFragment(type, prefStrs[0].substring(0, 5), prefStrs[0].substring(6),prefStrs[1]);
        }else{
            startAddAlarmClockFragment(type, null, null, null);
        }
    }

    /**
     * 开启添加闹钟界面
     */
    private void startAddAlarmClockFragment(int type, String alarmClockTimeStr, String alarmClockTag, String weekday){
        // The transaction is named INTELLIGENT_REMINDER_STACK, the name the disconnect handling
        // pops inclusively, so a disconnect also removes the add screen; commitAllowingStateLoss
        // lets the commit go through after state has been saved, at the cost of it not being
        // restored.
        mActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                .addToBackStack("INTELLIGENT_REMINDER_STACK")
                .replace(R.id.main_fl_main, AddAlarmClockFragment.getInstance(type, alarmClockTimeStr, alarmClockTag, weekday)).commitAllowingStateLoss();
    }
}
