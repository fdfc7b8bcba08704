/*
 * Backs a ViewPager carousel whose pages are a caller-supplied list of ImageViews, so the page
 * count comes from the images and not from the links. instantiateItem attaches each image to the
 * container and gives it a click handler that opens LinksActivity with the link at the same index.
 * destroyItem detaches the image again. Images and links are paired purely by position.
 */
package com.syralio.ling.abrefactor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralio.ling.abrefactor.LinksActivity;
import com.syralio.ling.abrefactor.model.MainTjShopModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页公益轮播：每页一张图，点开对应的链接页
 */
public class ActivePageAdapter extends PagerAdapter {
    private List<ImageView> images;
    private Context context;
    /**
     * May be null or shorter than images; the click handler checks both before indexing.
     */
    private ArrayList<MainTjShopModel.ShoplistBean> links;

    public ActivePageAdapter(List<ImageView> images, Context context, ArrayList<MainTjShopModel.ShoplistBean> links) {
        this.images = images;
        this.context = context;
        this.links = links;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Returning this same ImageView as the page key is what lets isViewFromObject match pages
        // by identity.
        ImageView item = images.get(position);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing list, an index past its end or an empty URL makes the tap do nothing,
                // e.g. 3 images with 2 links leave page 2 inert.
                if (links == null || links.size() <= position || TextUtils.isEmpty(links.get(position).getUrl())) {
                    return;
                }
                MainTjShopModel.ShoplistBean link = links.get(position);
                Intent intent = new Intent(context, LinksActivity.class);
                intent.putExtra("name", link.getUrl_name());
                intent.putExtra("url", link.getUrl());
                intent.putExtra("photo", link.getLogo());
                intent.putExtra("note", link.getNote());
                context.startActivity(intent);
            }
        });
        container.addView(item);
        return item;
    }
}
