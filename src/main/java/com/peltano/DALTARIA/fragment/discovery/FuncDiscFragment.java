/*
 * Shows the discovery screen: a looping banner carousel loaded from a remote JSON file, plus entry
 * rows that swap other fragments into the main container. onCreateView wires the pager and starts
 * the load. onResult parses the reply and streams its items into mOriginalImages, then builds
 * mNeedCarouseImages with a copy of the last item in front and a copy of the first at the end, so
 * paging past either end can snap back to the matching real page. startCarouse moves currentPage
 * on every three seconds unless mIsTouch is set, and onPageScrollStateChanged does the wrap and
 * resyncs currentPage. Back presses need a second press within two seconds to pass through.
 */
package com.peltano.DALTARIA.fragment.discovery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.discovery.adapter.BannerPagerAdapter;
import com.peltano.DALTARIA.network.UrlUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the load result, row clicks, banner clicks, page changes and pager
 * touches.
 */
public class FuncDiscFragment extends BaseFragment implements UrlUtils.OnResult, View.OnClickListener,
        BannerPagerAdapter.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {
    /**
     * Time in milliseconds of the last back press that showed the quit toast; it starts at 0, so
     * the first press is always outside the two-second window.
     */
    private long lastReturnTime;
    /**
     * Set between onResume and onPause; while false, onBackPressed lets every press through at
     * once.
     */
    private boolean inForeground;
    private static final int INTERVAL = 2000;
    private ViewPager viewPager;
    private LinearLayout mPointContainerLinearLayout;
    /**
     * Banner items in server order, one per real page.
     */
    private List<JSONObject> mOriginalImages = new ArrayList<>();
    /**
     * Padded list the adapter pages over: last item, all items, first item, so it holds two more
     * entries than mOriginalImages.
     */
    private List<JSONObject> mNeedCarouseImages = new ArrayList<>();
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * Pager index of the shown page in mNeedCarouseImages; real pages run from 1 to
     * mOriginalImages.size().
     */
    private int currentPage;
    /**
     * Subscription of the banner list stream, disposed in onDestroyView.
     */
    private Disposable mDisposable;
    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    /**
     * True while a finger is on the pager or it is being dragged; autoplay ticks are skipped while
     * it is set.
     */
    private boolean mIsTouch = false;
    /**
     * Indicator dots, one per real image; dot i stands for pager index i + 1.
     */
    private List<View> mPointViews = new ArrayList<>();

    public FuncDiscFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle under the keys param1 and param2.
     */
    public static FuncDiscFragment newInstance(String param1, String param2) {
        FuncDiscFragment fragment = new FuncDiscFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // Subscribes to no bus events, so updateEvent has nothing to handle.
        return new String[0];
    }

    @Override
    protected void updateEvent(String str, BaseResponse error, Object... msg) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_func_disc, container, false);
        // Binding must come before initToolbar, which uses mBackBtn and mTitleTv.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        viewPager = mRoot.findViewById(R.id.viewpager);
        mPointContainerLinearLayout = mRoot.findViewById(R.id.ll_point_container);
        mRoot.findViewById(R.id.func_disc_ll_news).setOnClickListener(this);
        mRoot.findViewById(R.id.func_disc_ll_acti).setOnClickListener(this);
        mRoot.findViewById(R.id.func_disc_ll_game).setOnClickListener(this);
        mRoot.findViewById(R.id.func_disc_ll_store).setOnClickListener(this);
        // The adapter gets this list object; onResult later fills it in place and calls
        // notifyDataSetChanged instead of handing over a new list.
        mNeedCarouseImages = new ArrayList<>();
        bannerPagerAdapter = new BannerPagerAdapter(mNeedCarouseImages, mActivity);
        bannerPagerAdapter.setOnItemClickListener(this);
        // Index 1 is the first real image, since index 0 holds the copy of the last one.
        currentPage = 1;
        viewPager.setAdapter(bannerPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        // Starts the banner download; the reply arrives in onResult.
        UrlUtils.rdFile(this, "https://assets.vendor.example/app/disc/banner.json", "", null);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    public void onDestroyView() {
        // Ends the adapter's subscriptions and the banner list stream while the views still exist.
        bannerPagerAdapter.unSubscribe();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the press; false lets it pass on to the default back handling.
        boolean ret = true;
        long curTime = System.currentTimeMillis();
        // Example: presses at 10,000 ms and 11,500 ms; the first shows the toast and stores
        // 10,000, the second is only 1,500 ms later, so it returns false.
        if ((curTime - lastReturnTime) > 2000 && inForeground) {
            LogHelper.d(TAG, "onBackPressed: lastReturnTime = " + lastReturnTime);
            lastReturnTime = curTime;
            Toast.makeText(MyApp.getInstance(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
        } else {
            LogHelper.d(TAG, "onBackPressed: 真正退出程序");
            ret = false;
        }
        return ret;
    }

    @Override
    public void onResult(Object param, Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        // Only answers whose first param element equals the banner URL are handled; param must be
        // an Object[] or the casts throw.
        if ("https://assets.vendor.example/app/disc/banner.json".equals(((Object[]) param)[0])) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    // Reads count entries from the data array; a count of zero or less leaves the
                    // banner untouched, and a count above the array length makes get throw
                    // JSONException, caught below.
                    if (json.getInt("count") > 0) {
                        List<JSONObject> dataUrls = new ArrayList<>();
                        for (int i = 0; i < json.getInt("count"); i++) {
                            dataUrls.add((JSONObject) json.getJSONArray("data").get(i));
                        }
                        // Emits the items on the io scheduler and delivers them on the main
                        // thread.
                        Observable
                                .fromIterable(dataUrls)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable -> {
                                    // Runs when the stream is subscribed, emptying both lists so a
                                    // repeated load does not append to the old items.
                                    mOriginalImages.clear();
                                    mNeedCarouseImages.clear();
                                })
                                .subscribe(new Observer<JSONObject>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        // Kept so onDestroyView can dispose it.
                                        mDisposable = d;
                                    }

                                    @Override
                                    public void onNext(@NonNull JSONObject jsonObject) {
                                        mOriginalImages.add(jsonObject);
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // Builds the padded list: for items a, b, c it becomes c,
                                        // a, b, c, a at indices 0 to 4.
                                        mNeedCarouseImages.addAll(mOriginalImages);
                                        mNeedCarouseImages.add(0, mOriginalImages.get(mOriginalImages.size() - 1));
                                        mNeedCarouseImages.add(mNeedCarouseImages.size(), mOriginalImages.get(0));
                                        bannerPagerAdapter.notifyDataSetChanged();
                                        // Jumps without animation to currentPage, which is 1, the
                                        // first real item, after a fresh view.
                                        viewPager.setCurrentItem(currentPage, false);
                                        addPointerIndicator();
                                        startCarouse();
                                    }
                                });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // News, activity and store each replace the main container with their own fragment, with
        // the same animations and back stack name so Back returns here; the game row has no
        // action.
        switch (view.getId()) {
            case R.id.func_disc_ll_news:
                mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.alpha_left_in,
                        R.anim.alpha_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, FuncDiscNewsFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_disc_ll_acti:
                mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.alpha_left_in,
                        R.anim.alpha_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, FuncDiscActivityFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_disc_ll_game:
                break;
            case R.id.func_disc_ll_store:
                mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.alpha_left_in,
                        R.anim.alpha_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, FuncDiscShopFragment.newInstance(null, null))
                        .commit();
                break;
                default:
                    break;
        }
    }

    @Override
    public void onItemClick(String url) {
        // Opens the banner detail fragment with the url of the tapped item as its first argument.
        mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.alpha_left_in,
                R.anim.alpha_left_out,
                R.anim.push_right_in,
                R.anim.push_right_out)
                .addToBackStack("FLOW_TREE_BASE")
                .replace(R.id.main_fl_main, FuncDiscBannerFragment.newInstance(url, null))
                .commit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dot i is selected when position is i + 1; with 3 images, position 0 selects no dot until
        // the wrap in onPageScrollStateChanged moves to index 3, which selects dot 2.
        for (int i = 0; i < mPointViews.size(); i++) {
            View pointView = mPointViews.get(i);
            if (position == i + 1) {
                pointView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_point_select));
            } else {
                pointView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_point_normal));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Once the pager settles on a padding page it jumps without animation to the real
                // page showing the same item: with 3 images, index 0 goes to 3 and index 4 goes to
                // 1.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(mOriginalImages.size(), false);
                } else if (viewPager.getCurrentItem() == mOriginalImages.size() + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                // Resyncs currentPage so the next autoplay tick continues from the shown page,
                // also after a user swipe.
                currentPage = viewPager.getCurrentItem();
                // Settling ends a drag, so autoplay resumes.
                mIsTouch = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                mIsTouch = true;
                break;
                default:
                    break;
        }
    }
    long downTime;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only tracks touch state for autoplay: a press pauses it and lifting the finger clears
        // the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.performClick();
                mIsTouch = true;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                mIsTouch = false;
                break;
                default:
                    break;
        }
        // False leaves the event unconsumed, so the pager still receives it and can page.
        return false;
    }

    private void initToolbar() {
        // The back button is hidden on this screen.
        mBackBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.func_base_text_disc);
    }

    /**
     * Rebuilds the dots from scratch, one 10 dp square per real image, choosing the selected one
     * from currentPage % 2. With currentPage at 1, 1 % 2 is 1, so dot 0 is selected with no margin
     * and each later dot is normal with a 5 dp left margin. If the fragment is detached,
     * getContext is null and the loop stops early.
     */
    private void addPointerIndicator() {
        mPointContainerLinearLayout.removeAllViews();
        mPointViews.clear();
        for (int i = 0; i < mOriginalImages.size(); i++) {
            if (getContext() == null) {
                break;
            }
            View pointView = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dp2px(getContext(), 10), AppUtils.dp2px(getContext(), 10));
            if (i == 0 && (currentPage % 2) == 1) {
                pointView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_point_select));
            } else {
                if (i == (currentPage % 2) - 1) {
                    pointView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_point_select));
                    layoutParams.leftMargin = AppUtils.dp2px(getContext(), 5);
                } else {
                    pointView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_point_normal));
                    if ((currentPage % 2) == 1) {
                        layoutParams.leftMargin = AppUtils.dp2px(getContext(), 5);
                    }
                }
            }

            mPointViews.add(pointView);
            mPointContainerLinearLayout.addView(pointView, layoutParams);
        }
    }


    /**
     * Ticks every three seconds after a first delay of three seconds, on the main thread, and
     * drops ticks while mIsTouch is set. Each tick moves one page on with animation, and the wrap
     * in onPageScrollStateChanged keeps currentPage inside the padded list. The subscription is
     * handed to addSubscribe.
     */
    private void startCarouse() {
        addSubscribe(Observable.interval(3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .filter(aLong -> !mIsTouch)
                .onTerminateDetach().subscribe(aLong -> {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                }));

    }

}
