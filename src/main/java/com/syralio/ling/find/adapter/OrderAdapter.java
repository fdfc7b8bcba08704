/*
 * Binds one row per merchant to adapter_order, showing its products and an editable buyer message
 * that writes back into the row's bean. When deduction_price is above zero, the last row also
 * shows a checkbox whose state the adapter keeps in isDeduction and reports through
 * SetIntegralDeduction. Because rows are recycled, each bind detaches the previous message target
 * and checkbox listener before refilling the row.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.find.model.OrderInfo;

import java.util.List;

/**
 * 确认订单的列表：每个商家一行，列出商品并可填写买家留言；
 * 有可抵扣的积分时，最后一行显示积分抵扣开关，开关状态交给页面计算总价
 */
public class OrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OrderInfo.InfoBean.ListBean> list;
    /** 可抵扣的金额（积分） */
    private int deduction_price;
    /**
     * Kept across binds so the checkbox shows the user's choice again after scrolling; it starts
     * false.
     */
    private boolean isDeduction;
    private SetIntegralDeduction setIntegralDeduction;

    public OrderAdapter(Context context, List<OrderInfo.InfoBean.ListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setDeduction_price(int deduction_price) {
        this.deduction_price = deduction_price;
    }

    public void setSetIntegralDeduction(SetIntegralDeduction setIntegralDeduction) {
        this.setIntegralDeduction = setIntegralDeduction;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.products = (TextView) convertView.findViewById(R.id.products);
            holder.leaveMsg = (EditText) convertView.findViewById(R.id.leave_msg);
            holder.deduction = (CheckBox) convertView.findViewById(R.id.deduction);
            // Added once per inflated row; it writes through holder.bean, so its target changes
            // with whichever item the row currently shows.
            holder.leaveMsg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.bean != null) {
                        holder.bean.setLeaveMsg(s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo.InfoBean.ListBean bean = list.get(position);
        // Cleared first because the setText below fires the watcher; without this, the previous
        // item's bean would receive this item's message.
        holder.bean = null;
        holder.company.setText(bean.getCompany());
        StringBuilder products = new StringBuilder();
        if (bean.getProlist() != null) {
            for (OrderInfo.InfoBean.ListBean.ProlistBean pro : bean.getProlist()) {
                if (products.length() > 0) {
                    products.append('\n');
                }
                // Example: two products give "Milk  ¥3 x2" and "Bread  ¥5 x1" on separate lines.
                products.append(pro.getPname()).append("  ¥").append(pro.getPrice()).append(" x").append(pro.getQuantity());
            }
        }
        holder.products.setText(products);
        holder.leaveMsg.setText(bean.getLeaveMsg());
        // Set only after the text is in place, so later typing updates this item.
        holder.bean = bean;

        // Removing the listener before setChecked keeps a recycled row from reporting a state
        // change the user did not make.
        holder.deduction.setOnCheckedChangeListener(null);
        // Example: with 3 merchants and deduction_price 5, only position 2 shows the box, labelled
        // ¥5; with deduction_price 0 it is hidden on every row.
        if (deduction_price > 0 && position == getCount() - 1) {
            holder.deduction.setVisibility(View.VISIBLE);
            holder.deduction.setText("使用积分抵扣 ¥" + deduction_price);
            holder.deduction.setChecked(isDeduction);
            holder.deduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isDeduction = isChecked;
                    if (setIntegralDeduction != null) {
                        setIntegralDeduction.setIsDeduction(isChecked);
                    }
                }
            });
        } else {
            // Hidden on every other row, including recycled rows that showed it before.
            holder.deduction.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 积分抵扣开关 */
    public interface SetIntegralDeduction {
        void setIsDeduction(boolean state);
    }

    class ViewHolder {
        TextView company;
        TextView products;
        EditText leaveMsg;
        CheckBox deduction;
        OrderInfo.InfoBean.ListBean bean;
    }
}
