/*
 * Shows a list of banners as a swipeable, auto-advancing image carousel with a dot indicator laid
 * over its bottom edge. initView builds a FrameLayout that holds the ViewPager and the indicator,
 * and refreshView later sizes the indicator from mInfo, reattaches the adapter and starts
 * auto-play. The adapter maps each page to a banner by position modulo the list size and reuses
 * image views that have scrolled away. AutoPlayRunnable moves one page forward every five seconds
 * on the main thread; a touch pauses it, and it resumes when the finger lifts, so onStart and
 * onStop also resume and pause it.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.BusBaseHolder;
import com.lantalio.atom.bus.common.ArrayUtil;
import com.lantalio.atom.bus.common.UELogManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.model.response.BusImageBannerResult;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.view.IndicatorView;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainPictureHolder extends BusBaseHolder<List<BusImageBannerResult.Banner>> implements
        ViewPager.OnPageChangeListener {
    private FrameLayout mHeader;
    private ViewPager mViewPager;
    private IndicatorView mIndicator;
    private MyPagerAdapter mPagerAdapter;
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

    public MainPictureHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        mHeader = new FrameLayout(UIUtil.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHeader.setLayoutParams(params);

        mViewPager = new ViewPager(UIUtil.getContext());
        FrameLayout.LayoutParams viewPagerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(viewPagerParams);
        mPagerAdapter = new MyPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = new IndicatorView(UIUtil.getContext());
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorParams.bottomMargin = UIUtil.dip2px(33);
        mIndicator.setLayoutParams(indicatorParams);

        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press stops auto-play so it cannot move the page during a drag; after stop the
                // flag is false, so start on lift or cancel schedules a fresh full five-second
                // wait.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAutoPlayRunnable.stop();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoPlayRunnable.start();
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });

        mHeader.addView(mViewPager);
        mHeader.addView(mIndicator);

        mAutoPlayRunnable = new AutoPlayRunnable();

        return mHeader;
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void refreshView() {
        // mInfo must be non-null here; one dot per banner, reset to the first to match the pager's
        // new start.
        mIndicator.setCount(mInfo.size());
        mIndicator.setPosition(0);
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyPagerAdapter();
        }
        // Setting the adapter again makes the pager build its pages from the current mInfo.
        mViewPager.setAdapter(mPagerAdapter);
        mAutoPlayRunnable.start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: with 3 banners, page 7 gives 7 % 3 = 1, the second dot.
        int index = position % mInfo.size();
        mIndicator.setPosition(index);
    }

    public void onStart() {
        if (mAutoPlayRunnable != null)
            mAutoPlayRunnable.start();

    }

    public void onStop() {
        if (mAutoPlayRunnable != null)
            mAutoPlayRunnable.stop();
    }

    class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds views taken down by destroyItem for instantiateItem to reuse, so paging through a
         * huge count needs only a few views.
         */
        List<SimpleDraweeView> mViewCache = new ArrayList<>();

        // With more than one banner the pager pages practically without end
        @Override
        public int getCount() {
            // A null or empty list gives no pages, and a single banner gives one page, so it
            // cannot be swiped onto copies of itself.
            return ArrayUtil.isEmpty(mInfo) ? 0 : mInfo.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page key is the image view itself, because instantiateItem returns the view it
            // adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof SimpleDraweeView) {
                SimpleDraweeView imageView = (SimpleDraweeView) object;
                container.removeView(imageView);
                mViewCache.add(imageView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView imageView;
            if (mViewCache.size() > 0) {
                // A reused view keeps its hierarchy; only the image URL and click handler are
                // replaced below.
                imageView = mViewCache.remove(0);
            } else {
                // New views show a stretched placeholder drawable until the banner image loads.
                imageView = new SimpleDraweeView(UIUtil.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(UIUtil.getResources());
                builder.setPlaceholderImage(UIUtil.getDrawable(R.drawable.atom_bus_main_banner_default),
                        ScalingUtils.ScaleType.FIT_XY);
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                GenericDraweeHierarchy hierarchy = builder.build();
                imageView.setHierarchy(hierarchy);
            }
            // Example: page 5 with 2 banners gives index 1, logged as "banner_1" and opening that
            // banner's linkUrl.
            final int index = position % mInfo.size();
            String url = mInfo.get(index).imgUrl;
            imageView.setImageURI(url);
            // Setting a new listener on a reused view replaces the old one, so a click follows the
            // banner now shown.
            QavOnClickListener.setOnClickListener(imageView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UELogManager.getInstance().upload("banner_" + index);
                    SchemeDispatcher.sendScheme(mContext, mInfo.get(index).linkUrl);
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            container.addView(imageView, 0);
            return imageView;
        }
    }

    private class AutoPlayRunnable implements Runnable {
        /**
         * Delay in milliseconds between automatic page moves.
         */
        private int AUTO_PLAY_INTERVAL = 5000;
        /**
         * Set by start and cleared by stop, so repeated start calls keep the existing schedule
         * instead of posting again.
         */
        private boolean mShouldAutoPlay = false;

        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                // Removing any pending post first leaves at most one queued copy of this runnable.
                UIUtil.removeFromMain(this);
                UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
            }
        }

        public void stop() {
            if (mShouldAutoPlay) {
                mShouldAutoPlay = false;
                UIUtil.removeFromMain(this);
            }
        }

        @Override
        public void run() {
            // The chain ends once stopped or when there are no banners, because the runnable is
            // not posted again.
            if (mShouldAutoPlay && !ArrayUtil.isEmpty(mInfo)) {
                UIUtil.removeFromMain(this);
                int position = mViewPager.getCurrentItem();
                // Advances one page with animation; onPageSelected then moves the indicator dot.
                mViewPager.setCurrentItem(position + 1, true);
                // Reposting makes the move repeat every five seconds until stop clears the flag.
                UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
            }
        }
    }
}
