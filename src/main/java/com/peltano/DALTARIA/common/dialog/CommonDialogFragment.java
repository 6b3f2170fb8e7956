/*
 * A reusable alert dialog with a message, a negative button and an optional OK button. getInstance
 * packs the texts and an optional tag into the fragment arguments, and onAttach copies them into
 * fields before onCreateDialog runs. onCreateDialog then inflates the layout, binds its views
 * through ButterKnife and fills them in initView. onStart widens the window to three quarters of
 * the screen. Button clicks go to onClick, which passes the tag to the listener set with
 * setCommonDialogListener; that listener lives only in a field and is not part of the arguments.
 * The bindings are released in onDestroyView.
 */
package com.peltano.DALTARIA.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peltano.DALTARIA.R;

import java.util.Objects;

/**
 * common dialog fragment
 *
 */

public class CommonDialogFragment extends DialogFragment {

    /**
     * The bound view fields are package-visible rather than private because
     * CommonDialogFragment_ViewBinding, in the same package, assigns and clears them directly.
     */
    @BindView(R.id.dialog_content)
    TextView mContentTv;

    @BindView(R.id.dialog_btn)
    Button mOkBtn;

    @BindView(R.id.dialog_negative_btn)
    Button mNegativeBtn;

    @BindView(R.id.dialog_btn_divider)
    View mBtnDivider;

    /**
     * Set in onCreateDialog and released in onDestroyView.
     */
    private Unbinder mUnBinder;

    /**
     * When this is null, OK clicks do nothing and negative clicks only dismiss the dialog.
     */
    private CommonDialogListener mCommonDialogListener;

    private String content;

    private String neContent;

    private String okContent;

    /**
     * Handed back unchanged to both listener callbacks; it is null when getInstance received an
     * empty tag.
     */
    private String tag;

    /**
     * These keys are written by getInstance and read by onAttach, so the two must stay in sync.
     */
    private static final String DIALOG_CONTENT = "dialog_content";  // content key

    private static final String OK_BTN_CONTENT = "ok_btn_content";  // ok button content

    private static final String NEGATIVE_BTN_CONTENT = "negative_btn_content";   // cancel button content

    private static final String LISTENER_TAG = "listener_tag"; // listener tag

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are null only if the fragment was built without getInstance; in that case
        // every text field stays null.
        if (getArguments() != null) {
            this.content = getArguments().getString(DIALOG_CONTENT);
            this.neContent = getArguments().getString(NEGATIVE_BTN_CONTENT);
            this.okContent = getArguments().getString(OK_BTN_CONTENT);
            this.tag = getArguments().getString(LISTENER_TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重置Dialog的宽度
        initDialog();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before onCreateDialog builds the dialog, for the no-title
        // flag to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE,getTheme());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // requireNonNull throws a NullPointerException if the fragment is not attached to an
        // activity when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.myCorDialog);
        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_alert_dialog,null);
        // Binding happens here, not in onCreateView, because the view is handed to the AlertDialog
        // builder; it must come before initView so the fields are set.
        mUnBinder = ButterKnife.bind(this,mRootView);

        initView();

        builder.setView(mRootView);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinder.EMPTY is what ButterKnife returns when it has nothing to bind, so calling
        // unbind on it is skipped.
        if (mUnBinder != null && mUnBinder != Unbinder.EMPTY)
            mUnBinder.unbind();
    }

    /**
     * The OK button does not dismiss the dialog, so the listener must do that itself. The negative
     * button dismisses first, allowing state loss so that it cannot throw after the state has been
     * saved, and then notifies the listener.
     */
    @OnClick({R.id.dialog_btn,R.id.dialog_negative_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn:
                if (mCommonDialogListener != null)
                    mCommonDialogListener.onClickOkBtn(view, tag);
                break;
            case R.id.dialog_negative_btn:
                dismissAllowingStateLoss();
                if (mCommonDialogListener != null)
                    mCommonDialogListener.onClickNegativeBtn(view, tag);
                break;
        }
    }

    /**
     * get dialog instance
     * @param content String
     * @param neContent String
     */
    public static CommonDialogFragment getInstance(@NonNull String content, @Nullable String okContent, @NonNull String neContent, @Nullable String tag) {
        // Both branches store neContent; only okContent is conditional. For example,
        // getInstance("Delete?", null, "Cancel", null) stores no OK key, so onAttach reads null
        // and initView leaves the OK button as the layout defines it.
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_CONTENT, content);
        if (!TextUtils.isEmpty(okContent)) {
            args.putString(OK_BTN_CONTENT, okContent);
            args.putString(NEGATIVE_BTN_CONTENT, neContent);
        } else {
            args.putString(NEGATIVE_BTN_CONTENT, neContent);
        }

        // An empty tag is never stored, so the listener receives null instead of "".
        if (!TextUtils.isEmpty(tag)) {
            args.putString(LISTENER_TAG, tag);
        }

        commonDialogFragment.setArguments(args);
        return commonDialogFragment;
    }

    /**
     * init Common dialog
     */
    private void initDialog() {
        // This runs from onStart, after onCreateDialog, so getDialog already returns the dialog.
        Window window = getDialog().getWindow();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a screen 1080 px wide this gives (int) 810.0, which is 810 px; the height still wraps
        // its content.
        int width = (int) (dm.widthPixels * 0.75);

        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The OK button and its divider are only ever made visible here, never hidden, so the
     * one-button look depends on how the layout sets them up.
     */
    private void initView() {
        // 设置提示内容，中心
        mContentTv.setText(content);

        // 设置取消按钮的内容
        mNegativeBtn.setText(neContent);

        // Ok 按钮是可选的
        if (!TextUtils.isEmpty(okContent)) {
            mOkBtn.setText(okContent);
            mOkBtn.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setCommonDialogListener(CommonDialogListener commonDialogListener) {
        this.mCommonDialogListener = commonDialogListener;
    }
}
