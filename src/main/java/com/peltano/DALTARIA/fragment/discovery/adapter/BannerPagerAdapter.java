package com.peltano.DALTARIA.fragment.discovery.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding2.view.RxView;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.ImageLoadTool;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Discovery banner pages: one image per banner entry (its "image" url). A tap hands the whole
 * entry, as a JSON string with "title", "url" and the optional share keys, to the listener.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(String url);
    }

    private List<JSONObject> mImages;
    private MainEntrActivity mActivity;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The pages' click subscriptions; unSubscribe drops them all when the banner goes away.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public BannerPagerAdapter(List<JSONObject> images, MainEntrActivity activity) {
        // Kept by reference: the caller refills this list and then calls notifyDataSetChanged.
        this.mImages = images;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        JSONObject item = mImages.get(position);
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadTool.loadUserImage(imageView, item.optString("image"));
        // A second tap within a second is dropped, so one tap opens one page.
        Disposable disposable = RxView.clicks(imageView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(o -> mOnItemClickListener != null)
                .subscribe(o -> mOnItemClickListener.onItemClick(item.toString()));
        mDisposables.add(disposable);
        imageView.setTag(disposable);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        if (view.getTag() instanceof Disposable) {
            mDisposables.remove((Disposable) view.getTag());
        }
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged, so refilled data reaches pages on screen.
        return POSITION_NONE;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void unSubscribe() {
        mDisposables.clear();
        mOnItemClickListener = null;
    }
}
