package com.syralio.ling.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.find.model.Evaluation;

import java.util.List;

/**
 * 商品评论列表：评论人、时间、内容
 */
public class EvaluationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Evaluation.ListBean> list;

    public EvaluationAdapter(Context context, List<Evaluation.ListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_evaluation, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Evaluation.ListBean bean = list.get(position);
        holder.name.setText(bean.getUname());
        holder.time.setText(bean.getTime());
        holder.content.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }
}
