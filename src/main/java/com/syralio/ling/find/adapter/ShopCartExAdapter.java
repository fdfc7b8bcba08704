/*
 * Runs an expandable cart where groups are shops from gList and children are their items from
 * cList, with the two lists indexed in parallel. Check state lives on the data beans: a group bean
 * is checked when all its children are, and the cart counts as all-checked when every group is.
 * Each check or quantity change recomputes the count of selected lines and the rounded total in
 * dealPrice and reports them through ComputePriceInterface. Checkbox changes also rebuild the list
 * of checked items for SpListInterface. AllCheckInterface, ComputePriceInterface and
 * SpListInterface are called without null checks, so all three must be set before any of these
 * paths runs.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.find.model.ShoppingCartInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartExAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<ShoppingCartInfo.ListBeanX> gList;//组列表
    /**
     * cList.get(i) holds the children of gList.get(i). Every loop indexes both lists with the same
     * i, so their sizes must match.
     */
    private List<List<ShoppingCartInfo.ListBeanX.ListBean>> cList;//子列表
    private Context context;
    private AllCheckInterface allCheckInterface;
    private ComputePriceInterface computePriceInterface;
    private SpListInterface spListInterface;
    private AddShopCartNum addShopCartNum;
    private DeleteShopCartNum deleteShopCartNum;
    private static String TAG = "== ShopCartExAdapter";
    /**
     * Reused across saveSp calls: it is cleared and refilled, and the same instance goes to
     * SpListInterface each time.
     */
    private ArrayList<ShoppingCartInfo.ListBeanX.ListBean> xxList = new ArrayList<>();

    public ShopCartExAdapter(Context context, List<ShoppingCartInfo.ListBeanX> gList, List<List<ShoppingCartInfo.ListBeanX.ListBean>> cList) {
        this.gList = gList;
        this.cList = cList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //商品全选的接口回调
    public void setAllCheckInterface(AllCheckInterface callBack) {
        this.allCheckInterface = callBack;
    }

    //商品计算总价钱的接口回调
    public void setComputePriceInterface(ComputePriceInterface computePriceInterface) {
        this.computePriceInterface = computePriceInterface;
    }

    public void setSpListInterface(SpListInterface spListInterface) {
        this.spListInterface = spListInterface;
    }

    public void setAddShopCartNum(AddShopCartNum addShopCartNum) {
        this.addShopCartNum = addShopCartNum;
    }

    public void setDeleteShopCartNum(DeleteShopCartNum deleteShopCartNum) {
        this.deleteShopCartNum = deleteShopCartNum;
    }

    @Override
    public int getGroupCount() {
        return gList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return gList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shopcart_group, null);
            holder = new GViewHolder();
            holder.cTitle = (CheckBox) convertView.findViewById(R.id.c_title);
            holder.title = (TextView) convertView.findViewById(R.id.com_title);
            convertView.setTag(holder);
        } else {
            holder = (GViewHolder) convertView.getTag();
        }
        ShoppingCartInfo.ListBeanX listBeanX = gList.get(groupPosition);
        holder.title.setText(listBeanX.getCompany());
        // Captured at bind time, and the click handler applies its opposite. setChildChecked calls
        // notifyDataSetChanged, so the next bind captures the new state before another click.
        final boolean currChecked = listBeanX.isChecked();
        holder.cTitle.setChecked(currChecked);
        holder.cTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: set the group and all its children, report the all-checked flag,
                // recompute totals, then save the selection. dealPrice can run up to three times
                // here: inside setChildChecked, inside setAllCheckedByGroup when every group is
                // checked, and directly. Each run resets and rebuilds the totals.
                setChildChecked(!currChecked, groupPosition);
                allCheckInterface.onAllChecked(setAllCheckedByGroup());
                dealPrice();
                saveSp();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shopcart_list, null);
            holder = new CViewHolder();
            holder.cSp = (CheckBox) convertView.findViewById(R.id.check);
            holder.commTitle = (TextView) convertView.findViewById(R.id.shop_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.icon = (ImageView) convertView.findViewById(R.id.i);
            holder.iAdd = (ImageView) convertView.findViewById(R.id.i_add);
            holder.iDelete = (ImageView) convertView.findViewById(R.id.i_delete);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            holder.add = (LinearLayout) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (CViewHolder) convertView.getTag();
        }
        final ShoppingCartInfo.ListBeanX.ListBean listBean = cList.get(groupPosition).get(childPosition);
        Glide.with(context).load(listBean.getPic()).placeholder(R.drawable.zwt).into(holder.icon);
        holder.commTitle.setText(listBean.getPname());
        holder.price.setText("¥ " + listBean.getPrice());
        holder.num.setText(listBean.getQuantity());
        final boolean nowChecked = listBean.isChecked();
        holder.cSp.setChecked(nowChecked);
        holder.cSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBean.setChecked(!nowChecked);
                // The group bean mirrors its children. For example, in a group of 2 where the
                // other item is checked, checking this one returns true and the group becomes
                // checked; unchecking any child returns false.
                boolean isAllChecked = setGroupCheckedByChild(groupPosition);
                gList.get(groupPosition).setChecked(isAllChecked);
                // Refreshes the list so the group box shows the state just written to the group
                // bean.
                notifyDataSetChanged();    //刷新列表
                allCheckInterface.onAllChecked(setAllCheckedByGroup());    //判断所有店铺是否都已选中
                dealPrice();
                saveSp();
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dealAdd updates the bean and totals first. addNum then fires with the positions
                // even when the stock limit blocked the increase.
                dealAdd(listBean);
                if (addShopCartNum != null) {
                    addShopCartNum.addNum(groupPosition, childPosition);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addNum's counterpart: deleteNum fires even when dealDelete left a quantity of 1
                // unchanged.
                dealDelete(listBean);
                if (deleteShopCartNum != null) {
                    deleteShopCartNum.deleteNum(groupPosition, childPosition);
                }
            }
        });
        // Quantity and stock are parsed on every bind, so a non-numeric value throws here. For
        // example, quantity 1 with stock 5 gives jian_hui on minus and jia_hei on plus; once
        // quantity reaches 5, plus switches to jia_hui.
        int commNum = Integer.parseInt(listBean.getQuantity());//当前数量
        int kuNum = Integer.parseInt(listBean.getStock());//库存
        if (commNum <= 1) {
            holder.iDelete.setImageResource(R.drawable.jian_hui);
        } else {
            holder.iDelete.setImageResource(R.drawable.jian_hei);
        }
        if (Integer.parseInt(listBean.getQuantity()) < kuNum) {

            holder.iAdd.setImageResource(R.drawable.jia_hei);
        } else {
            holder.iAdd.setImageResource(R.drawable.jia_hui);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 设置购物车全选或者全不选
     */
    public void setupAllChecked(boolean isAllChecked) {
        // Sets every group and child. saveSp runs before notifyDataSetChanged and dealPrice, so
        // the selection listener hears about the change before the views and totals are refreshed.
        for (int i = 0; i < gList.size(); i++) {
            gList.get(i).setChecked(isAllChecked);
            List<ShoppingCartInfo.ListBeanX.ListBean> child = cList.get(i);
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChecked(isAllChecked);
            }
        }
        saveSp();
        notifyDataSetChanged();
        dealPrice();
    }

    /**
     * 根据组设置该组里面的商品是否选中
     */
    public void setChildChecked(boolean isChecked, int groupPosition) {
        // Does not call saveSp or AllCheckInterface; the group click handler calls those after
        // this returns.
        gList.get(groupPosition).setChecked(isChecked);
        List<ShoppingCartInfo.ListBeanX.ListBean> child = cList.get(groupPosition);
        for (int j = 0; j < child.size(); j++) {
            child.get(j).setChecked(isChecked);
        }
        notifyDataSetChanged();
        dealPrice();
    }

    /**
     * 根据子项是否全部勾选状态来设置组是否勾选
     */
    public boolean setGroupCheckedByChild(int groupPosition) {
        // Returns false at the first unchecked child. A group with no children counts as all
        // checked, and dealPrice runs only on the true path.
        List<ShoppingCartInfo.ListBeanX.ListBean> child = cList.get(groupPosition);
        for (int j = 0; j < child.size(); j++) {
            //只要有一个子项没选中，组则不会被选中
            if (!child.get(j).isChecked()) {
                return false;
            }
        }
        dealPrice();
        return true;
    }


    /**
     * 根据组是否全部勾选状态来判断是否全选
     */
    public boolean setAllCheckedByGroup() {
        // Only reads the group flags. An empty gList yields true, and dealPrice runs only when
        // true is returned.
        for (int i = 0; i < gList.size(); i++) {
            if (!gList.get(i).isChecked()) {
                return false;
            }
        }
        dealPrice();
        return true;
    }

    /**
     * Written only by dealPrice, which resets both before each pass.
     */
    int totalCount = 0;//记录选中的商品数量
    double totalPrice = 0.00;//记录选中的商品总价格

    //计算购物车中商品的数量和价格
    private void dealPrice() {
        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < gList.size(); i++) {
            List<ShoppingCartInfo.ListBeanX.ListBean> child = cList.get(i);
            for (int j = 0; j < child.size(); j++) {
                ShoppingCartInfo.ListBeanX.ListBean listBean = child.get(j);
                int count = Integer.parseInt(listBean.getQuantity());
                // The line total is computed and rounded by mul before the checked test, so every
                // item's quantity and price are parsed even when unchecked. For example, price
                // 19.90 with quantity 3 gives 59.7.
                double price = mul(Double.parseDouble(listBean.getPrice()), count);//该商品的总钱数
                if (listBean.isChecked()) {
                    // Counts checked lines, not units: one checked item with quantity 3 adds 1.
                    totalCount++;
                    totalPrice += price;//计算购物车中商品的价格
                }
            }
        }
        // The running double sum is rounded half up to 2 places before it is reported. For
        // example, an accumulated 59.699999… is reported as 59.7.
        BigDecimal bigDecimal = new BigDecimal(totalPrice);
        double scale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        computePriceInterface.dealPrice(totalCount, scale);
    }

    /**
     * 保存选中的商品参数
     */
    private void saveSp() {
        // Clearing first means the list holds exactly the currently checked items, in
        // group-then-child order.
        xxList.clear();
        for (int i = 0; i < gList.size(); i++) {
            List<ShoppingCartInfo.ListBeanX.ListBean> child = cList.get(i);
            for (int j = 0; j < child.size(); j++) {
                ShoppingCartInfo.ListBeanX.ListBean listBean = child.get(j);
                if (listBean.isChecked()) {
                    xxList.add(listBean);
                }
            }
        }
        spListInterface.getSpList(xxList);
    }

    /**
     * 商品的加操作
     */
    public void dealAdd(ShoppingCartInfo.ListBeanX.ListBean listBean2) {
        int commNum = Integer.parseInt(listBean2.getQuantity());
        int kuNum = Integer.parseInt(listBean2.getStock());
        // Increments only while below stock. For example, quantity 4 with stock 5 becomes 5, and
        // further clicks leave it at 5.
        if (commNum < kuNum) {
            listBean2.setQuantity(String.valueOf(commNum + 1));
            notifyDataSetChanged();
            dealPrice();
        }
    }

    /**
     * 商品的减操作
     */
    public void dealDelete(ShoppingCartInfo.ListBeanX.ListBean listBean2) {
        int commNum = Integer.parseInt(listBean2.getQuantity());
        // Only exactly 1 returns early: 2 becomes 1, and 1 stays 1.
        if (commNum == 1) {
            return;
        }
        listBean2.setQuantity(String.valueOf(commNum - 1));
        notifyDataSetChanged();
        dealPrice();
    }

    /**
     * Builds BigDecimals from the double's exact binary value and multiplies them. The double
     * product is then rounded half up to 2 places, so 19.9 × 3 returns 59.7.
     */
    private double mul(double v1, int count) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(count);
        double results = b1.multiply(b2).doubleValue();
        BigDecimal bigDecimal = new BigDecimal(results);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public interface AllCheckInterface {
        void onAllChecked(boolean isChecked);
    }


    public interface ComputePriceInterface {
        /**
         * @param totalCount 商品的数量
         * @param totalPrice 商品的总价格
         */
        void dealPrice(int totalCount, double totalPrice);
    }

    public interface SpListInterface {
        void getSpList(ArrayList<ShoppingCartInfo.ListBeanX.ListBean> listBeanList);
    }

    public interface DeleteShopCartNum {
        void deleteNum(int groupPosition, int childPosition);
    }

    public interface AddShopCartNum {
        void addNum(int groupPosition, int childPosition);
    }

    class GViewHolder {
        CheckBox cTitle;
        TextView title;
    }

    class CViewHolder {
        private TextView commTitle;
        private TextView price;
        private TextView num;
        private ImageView icon;
        private ImageView iAdd;
        private ImageView iDelete;
        private LinearLayout add, delete;
        private CheckBox cSp;
    }
}
