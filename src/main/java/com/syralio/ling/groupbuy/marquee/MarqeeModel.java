/*
 * Builds one marquee item view per group message: it inflates the row layout, loads the message's
 * logo into the round avatar with Glide, and fills in the user name and the still-needed count.
 * The constructor captures the context and inflater, and every call reuses them.
 */
package com.syralio.ling.groupbuy.marquee;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.find.model.SpxqInfo;
import com.syralio.ling.view.CircleImageView;

public class MarqeeModel extends MarqueeFactory<View, SpxqInfo.ListBean.GroupMessageBean> {

    private static String  TAG= "== 跑马灯 = ";
    private LayoutInflater inflater;
    private Context context;

    public MarqeeModel(Context mContext) {
        super(mContext);
        this.context= mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected View generateMarqueeItemView(SpxqInfo.ListBean.GroupMessageBean data) {
        // Inflated with no parent, so the view comes back unattached and the caller decides where
        // it is added.
        View view = inflater.inflate(R.layout.adapter_pintuaning, null);
        CircleImageView header = (CircleImageView) view.findViewById(R.id.header);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView join = (TextView) view.findViewById(R.id.join);
        Log.e(TAG,"data ="+data.toString());
        Glide.with(context)
                .load(data.getLogo())
                .into(header);
        name.setText(data.getUser());
        // getNeed() is joined into the text as is: a need of 3 shows as 还差 3 人, and a null value
        // prints as null.
        num.setText("还差 "+data.getNeed()+" 人");

        return view;
    }

}
