/*
 * The banner of the user centre: pages of an image with an optional title in a ViewPager, a row of
 * dots that marks the page shown, and an automatic turn to the next page every delay ms. Callers
 * add the pages with addImageTitle, set the dots, the delay and the click listener, then call
 * commit, which builds the pages and starts turning them. Images load through ImageLoader; an
 * empty url leaves its page without an image. Sizes are in pixels.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageSlideshow extends FrameLayout {

    private final List<String> imageUrls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private int dotSpace = 12;
    private int dotSize = 12;
    private int delay = 3000;
    private OnItemClickListener onItemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            handler.postDelayed(this, delay);
        }
    };

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_is_main_layout"), this, true);
        viewPager = findViewById(ResourceHelper.get().getId("vp_image_title"));
        dotLayout = findViewById(ResourceHelper.get().getId("ll_dot"));
    }

    public void addImageTitle(String imageUrl, String title) {
        imageUrls.add(imageUrl);
        titles.add(title);
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds one page and one dot for each image added so far, shows the first page and starts
     * turning the pages when there are two or more.
     */
    public void commit() {
        stopPlay();
        pages.clear();
        dots.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            View page = LayoutInflater.from(getContext()).inflate(ResourceHelper.get().getLayoutId("zq_is_image_title_layout"), viewPager, false);
            ImageView imageView = page.findViewById(ResourceHelper.get().getId("iv_image"));
            TextView titleTv = page.findViewById(ResourceHelper.get().getId("tv_title"));
            String url = imageUrls.get(i);
            if (!TextUtils.isEmpty(url)) {
                // ImageLoader sets the image only while the tag still equals the url.
                imageView.setTag(url);
                ImageLoader.client(getContext()).loadImageByAsyncTask(imageView, url);
            }
            titleTv.setText(titles.get(i));
            titleTv.setVisibility(TextUtils.isEmpty(titles.get(i)) ? View.GONE : View.VISIBLE);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            pages.add(page);

            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                params.leftMargin = dotSpace;
            }
            dotLayout.addView(dot, params);
            dots.add(dot);
        }
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        selectDot(0);
        startPlay();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(ResourceHelper.get().getDrawableId(
                    i == position ? "zq_dot_selected" : "zq_dot_unselected"));
        }
    }

    private void startPlay() {
        if (pages.size() > 1) {
            handler.postDelayed(turnPage, delay);
        }
    }

    private void stopPlay() {
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopPlay();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class SlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
