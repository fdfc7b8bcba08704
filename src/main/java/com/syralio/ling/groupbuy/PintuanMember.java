/*
 * Builds one member slot of a group-buy row from an inflated layout that holds a connecting-line
 * image, a circular avatar and a name label. Callers create it, call setLeader(true) or setLink,
 * then one of the setHeader forms and setName, and add it to a container. PintuanStatusActivity
 * builds its joined members and its empty slots this way.
 */
package com.syralio.ling.groupbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.view.CircleImageView;

/**
 * 这是拼团中每一个的布局
 */
public class PintuanMember extends RelativeLayout {

    ImageView link;
    CircleImageView header;
    TextView name;
    /**
     * Only a true value changes anything: setLeader(true) hides the link, and false leaves the
     * link's visibility as it was.
     */
    private boolean isLeader = false;//是否是队长
    private Context context;

    public PintuanMember(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    public PintuanMember(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views as children of this RelativeLayout,
        // so the lookups below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.lin_pintuan_member, this);
        link = (ImageView) view.findViewById(R.id.v);
        header = (CircleImageView) view.findViewById(R.id.header);
        name = (TextView) view.findViewById(R.id.name);
    }

    /**
     * 设置是否是队长
     *
     * @param isLeader
     */
    public void setLeader(boolean isLeader) {
        this.isLeader = isLeader;
        if (this.isLeader) {
            link.setVisibility(GONE);
        }
    }

    /**
     * 链接线
     *
     * @param id
     */
    public void setLink(int id) {
        link.setImageResource(id);
    }

    /**
     * 设置头像
     *
     * @param url
     */
    public void setHeader(String url) {
        // Glide loads the URL asynchronously into the avatar, using the context saved by the
        // constructor.
        Glide.with(context).load(url).into(header);
    }

    /**
     * Shows the fixed default avatar, used for slots that have no member yet.
     */
    public void setHeader() {
        header.setImageResource(R.drawable.touxiang);
    }

    /**
     * 昵称
     *
     * @param n
     */
    public void setName(String n) {
        name.setText(n);
    }
}
