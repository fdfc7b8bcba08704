/*
 * Turns a list of image URLs into pager pages, creating a fresh center-cropped ImageView each time
 * a page is instantiated and removing it when the page is destroyed. Taps report the page index to
 * an optional ImageClickInterface.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralio.ling.abutil.PictureHelper;

import java.util.List;

/**
 * 商品图片轮播：每页一张图片，点击时把位置交给 ImageClickInterface
 */
public class ViewpagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> list;
    private ImageClickInterface imgInterface;

    public ViewpagerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setImgInterface(ImageClickInterface imgInterface) {
        this.imgInterface = imgInterface;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PictureHelper.showPictureWithRectangular(context, imageView, list.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgInterface != null) {
                    // Reports the position captured when the page was created; no call is made if
                    // no callback was set.
                    imgInterface.setOnClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a changed
        // URL list is shown in full, at the cost of reloading every image.
        return POSITION_NONE;
    }

    /** 图片点击 */
    public interface ImageClickInterface {
        void setOnClick(int position);
    }
}
