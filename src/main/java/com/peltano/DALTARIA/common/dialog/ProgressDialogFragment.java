/*
 * A loading dialog that plays a looping Lottie animation under an optional message. getInstance
 * stores the message in the arguments, and onAttach reads it back. onCreateView inflates and binds
 * the layout, and onActivityCreated, which runs after it, fills the text and starts the animation.
 * onDestroyView stops the animation and releases the bindings.
 */
package com.peltano.DALTARIA.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.peltano.DALTARIA.R;

public class ProgressDialogFragment extends DialogFragment{

    @BindView(R.id.animation_view)
    LottieAnimationView mAnimationView;

    @BindView(R.id.loading_text)
    TextView mLoadingTv;

    private Unbinder mUnBinder;

    /**
     * This is null when no message was given, and initView then keeps the layout's own text.
     */
    public String dialogContent;

    private static final String DIALOG_CONTENT = "dialog_content";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            dialogContent = getArguments().getString(DIALOG_CONTENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is passed false so that the view is not attached to the container; the dialog
        // attaches it itself.
        View mRootView = inflater.inflate(R.layout.dialog_loading, container, false);

        mUnBinder = ButterKnife.bind(this, mRootView);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the bound views exist when initView uses them.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /*
        清除动画
         */
        if (mAnimationView != null) {
            // The animation is cancelled before unbinding so that the looping animation does not
            // keep running on a detached view.
            mAnimationView.cancelAnimation();
            mAnimationView = null;
        }

        if (mUnBinder != null && mUnBinder != Unbinder.EMPTY)
            mUnBinder.unbind();
    }

    // 对外提供的方法
    public static ProgressDialogFragment getInstance(@Nullable String dialogContent) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();

        // An empty message is not stored, so onAttach reads null for it.
        if (!TextUtils.isEmpty(dialogContent)) {
            args.putString(DIALOG_CONTENT, dialogContent);
        }

        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    private void initView() {
        if (!TextUtils.isEmpty(dialogContent)) {
            mLoadingTv.setText(dialogContent);
        }

        // The animation file is loaded by name, it loops until cancelled in onDestroyView, and it
        // starts at once.
        mAnimationView.setAnimation("preloader.json");
        mAnimationView.loop(true);
        mAnimationView.playAnimation();
    }
}
