/*
 * Full-screen pager over the image URLs passed in the "urls" extra. Each page is an ImageView
 * created on demand and removed when the pager drops it. It opens at the position of the
 * "nowImage" extra within that array and keeps a "position/total" label in step through
 * onPageSelected. Tapping any image closes the activity.
 */
package com.syralio.ling.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.util.Arrays;

/**
 * 查看大图："urls" 中的图片左右翻看，从 "nowImage" 那张开始；点图片返回
 */
public class ShowNetWorkImageActivity extends Activity {

    private String[] urls;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_network_image);
        urls = getIntent().getStringArrayExtra("urls");
        if (urls == null) {
            // A missing extra becomes an empty array, so the pager has no pages and the label
            // stays blank.
            urls = new String[0];
        }
        tvIndex = (TextView) findViewById(R.id.tv_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is why instantiateItem
                // returns the view and destroyItem removes it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ShowNetWorkImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PictureHelper.showPictureWithRectangular(ShowNetWorkImageActivity.this, image, urls[position]);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // indexOf gives -1 when nowImage is absent or not in urls, and max turns that into the
        // first image.
        int now = Math.max(0, Arrays.asList(urls).indexOf(getIntent().getStringExtra("nowImage")));
        pager.setCurrentItem(now);
        // The label is set directly because selecting page 0, where a new pager already is, raises
        // no onPageSelected.
        showIndex(now);
    }

    private void showIndex(int position) {
        // Shows a 1-based position; for example, the third of five images reads "3/5".
        tvIndex.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }
}
