/*
 * Lets the user edit a single text tag passed in as the "param1" argument and hands the result
 * back over CallBus. The back button doubles as a confirm button. It rejects an empty tag or one
 * over twelve bytes with a message, and otherwise posts the text as "bus_tag_fragment_data" and
 * leaves. The fragment also listens for band connect and disconnect events. A disconnect pops the
 * whole "INTELLIGENT_REMINDER_STACK" back stack: at once if the fragment is resumed, or on the
 * next onResume if it was paused. Two flags shared by the lifecycle callbacks and the event
 * handler make this work.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

public class TagFragment extends BaseFragment {

    /**
     * The limit counts encoded bytes, not characters. With Android's default UTF-8, "abcdefghijkl"
     * (12 bytes) passes, four CJK characters (12 bytes) pass, and five (15 bytes) fail.
     */
    private final static int TAG_LENGTH = 12;

    private String tag;

    /**
     * Set by a disconnect event and cleared by a connect event, so it remembers a disconnect that
     * arrived while the fragment was paused.
     */
    private boolean disconnectFlag;
    /**
     * True only between onResume and onPause, so the event handler knows whether it may pop the
     * back stack right away.
     */
    private boolean foregroundMark;

    @BindView(R.id.back_ib)
    ImageButton backBtn;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.tag_edit)
    EditText tagEdit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        assert getArguments() != null;
        tag = (String)getArguments().get("param1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag, container ,false);
        setUnBinder(ButterKnife.bind(this, view));
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Performs a pop that was put off because the disconnect arrived while the fragment was in
        // the background.
        if(mActivity != null && disconnectFlag) {
            mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        foregroundMark = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        foregroundMark = false;
    }

    public static TagFragment getInstance(String param1, String param2) {
        TagFragment fragment = new TagFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[] {
            "bus_mco_band_disconnect",
            "bus_mco_band_connected",
        };
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {
        if("bus_mco_band_disconnect".equals(key)){
            disconnectFlag = true;
            if(mActivity != null && foregroundMark) mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if("bus_mco_band_connected".equals(key)){
            disconnectFlag = false;
        }
    }

    @OnClick({R.id.back_ib, R.id.tag_edit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // The checks run in order, empty first and then byte length; only a tag that
                // passes both is posted before the fragment is closed through the activity's back
                // handling.
                if(tagEdit.getText().toString().length() == 0){
                    CommonUtil.showMessage(TagFragment.this.getContext(), getString(R.string.tag_not_null));
                } else if(tagEdit.getText().toString().getBytes().length > TAG_LENGTH){
                    CommonUtil.showMessage(TagFragment.this.getContext(), getString(R.string.tag_length_too_long_tint));
                } else {
                    CallBus.getInstance().post("bus_tag_fragment_data", null, tagEdit.getText().toString());
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tag_edit:
                tagEdit.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void init(){
        titleTv.setText(R.string.tag);
        tagEdit.setText(tag);
    }
}
