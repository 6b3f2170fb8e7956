/*
 * Shows a help screen whose two text views get a picture below their text, chosen by the glass
 * type passed in at creation. newInstance stores the type under "type_glass" in the arguments, and
 * onAttach copies it into mGlassType. onCreateView runs after onAttach; it binds the views, hides
 * the title and picks the matching hand and USB images. The back button hands the press to the
 * hosting activity.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

public class GlassHelpFragment extends BaseFragment {

    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.glass_help_usb_tv)
    TextView mUsbTv;
    @BindView(R.id.glass_help_hand_tv)
    TextView mHandTv;

    /**
     * Glass type read from the "type_glass" argument. It stays null when the fragment has no
     * arguments, and then neither text view gets an image.
     */
    private String mGlassType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Read here rather than in onCreateView so the value is already set when the view is
            // built.
            mGlassType = getArguments().getString("type_glass");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_glas_help, container, false);
        // Views must be bound before initToolbar and setTextViewDrawable touch the bound fields.
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        // 根据不同  套件 显示不同 图片
        if (!TextUtils.isEmpty(mGlassType) && "DALTARIA".equals(mGlassType)) {
            Drawable drawableHand1 = ContextCompat.getDrawable(mActivity, R.mipmap.hand1);
            Drawable drawableUsb1 = ContextCompat.getDrawable(mActivity, R.mipmap.usb1);
            setTextViewDrawable(drawableHand1, drawableUsb1);

        } else if (!TextUtils.isEmpty(mGlassType) && "DALTARIA-2".equals(mGlassType)) {
            Drawable drawableHand2 = ContextCompat.getDrawable(mActivity, R.mipmap.hand2);
            Drawable drawableUsb2 = ContextCompat.getDrawable(mActivity, R.mipmap.usb2);
            setTextViewDrawable(drawableHand2, drawableUsb2);

        }
        // Only "DALTARIA" and "DALTARIA-2" get images; any other or missing type reaches here with
        // both text views left without a drawable.
        return mRootView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param glass_type Glass type.
     * @return A new instance of fragment GlassHelpFragment.
     */
    public static GlassHelpFragment newInstance(String param1, String param2, String glass_type) {
        GlassHelpFragment fragment = new GlassHelpFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        // This key must match the one onAttach reads back, or the screen shows no images.
        args.putString("type_glass", glass_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String callbusId, BaseResponse baseResponse, Object... args) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @OnClick({R.id.back_ib})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // Delegates to the activity's own back handling, so this button behaves like the
                // system back key.
                mActivity.onBackPressed();
                break;
        }
    }

    /************************************
     * 私有方法
     **********************************************/

    private void initToolbar() {
        // Only the title is hidden; the back button stays visible.
        mTitleTv.setVisibility(View.GONE);
    }

    /**
     * 设置 文本控件图片
     */
    private void setTextViewDrawable(Drawable drawableHand, Drawable drawableUsb) {
        // If either image fails to load, neither text view gets one, so the two views never show a
        // mismatched pair.
        if (drawableHand == null || drawableUsb == null) {
            return;
        }
        // Size each Drawable to its own minimum size before placing it below the text
        drawableHand.setBounds(0, 0, drawableHand.getMinimumWidth(), drawableHand.getMinimumHeight());
        drawableUsb.setBounds(0, 0, drawableUsb.getMinimumWidth(), drawableUsb.getMinimumHeight());
        // setCompoundDrawables draws each Drawable at the bounds set just above; the fourth
        // argument places it below the text.
        mHandTv.setCompoundDrawables(null, null, null, drawableHand);
        mUsbTv.setCompoundDrawables(null, null, null, drawableUsb);
        // Gap between each text and its image, taken from AppUtils.dp2px(12f).
        mHandTv.setCompoundDrawablePadding(AppUtils.dp2px(12f));
        mUsbTv.setCompoundDrawablePadding(AppUtils.dp2px(12f));
    }

}
