/*
 * Shows a shopping cart as a list of shop rows, each holding a nested ListViewForScrollView of
 * that shop's items with checkboxes and plus/minus controls. Check state is kept outside the data
 * beans. dpChecked gives each shop row's box its state, and spCheckedByShop keeps one
 * SparseBooleanArray of item states per shop position, which is handed to a freshly built inner
 * ListViewAdapter every time a shop row is bound. Clicking a shop box sets every item in that shop
 * to the same state. Clicking an item box updates that shop's map and re-evaluates the shop box.
 * Quantity clicks change nothing here; they only forward the shop and item positions through
 * CommAdd and CommDelete.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.find.model.ShoppingCartInfo;
import com.syralio.ling.view.ListViewForScrollView;

import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DpCheckBoxInterface dpCheckInterfaec;
    private CommDelete commDeleteInterface;
    private CommAdd commAddInterface;
    private List<ShoppingCartInfo.ListBeanX> list;
    /**
     * Keyed by shop position. get returns false for absent keys, so a shop that was never written
     * through getDpChecked shows unchecked. This class reads the map but never writes to it.
     */
    private SparseBooleanArray dpChecked = new SparseBooleanArray();  //存储店铺狀態
    /**
     * Item check maps per shop position. They outlive the inner adapters that getView rebuilds,
     * are created lazily on a shop's first bind and are never removed here.
     */
    private SparseArray<SparseBooleanArray> spCheckedByShop = new SparseArray<>();
    /**
     * Points at the inner adapter of whichever shop row was bound most recently; the no-argument
     * isAllValuesChecked reads it.
     */
    ListViewAdapter listViewAdapter;

    public ShopCartAdapter(Context context, List<ShoppingCartInfo.ListBeanX> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setDpCheckInterface(DpCheckBoxInterface dpCheckInterfaec) {
        this.dpCheckInterfaec = dpCheckInterfaec;
    }
    public void setCommDeleteInterface(CommDelete commDeleteInterface){
        this.commDeleteInterface = commDeleteInterface;
    }
    public void setCommAddInterface(CommAdd commAdd){
        this.commAddInterface = commAdd;
    }
    /**
     * Returns the field itself, so anything a caller writes into it shows in the shop boxes on the
     * next bind.
     */
    public SparseBooleanArray getDpChecked() {
        return dpChecked;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_shopcart, null);
            holder.title = (TextView) view.findViewById(R.id.com_title);
            holder.listView = (ListViewForScrollView) view.findViewById(R.id.listView);
            holder.cDp = (CheckBox) view.findViewById(R.id.c_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ShoppingCartInfo.ListBeanX listBeanX = list.get(position);
        holder.title.setText(listBeanX.getCompany());
        // A recycled row's box is reset from dpChecked here; without this it would keep the
        // previous shop's state.
        holder.cDp.setChecked(dpChecked.get(position));

        final ViewHolder groupHolder = holder;
        // A new item adapter is built every time a shop row is bound; its spChecked is kept per
        // shop position, so item check states survive rebinding.
        final ListViewAdapter listViewAdapter = this.listViewAdapter = new ListViewAdapter(listBeanX.getList());
        // The first bind of a shop position creates its item map and later binds reuse it. For
        // example, if items 0 and 2 are checked in shop 1, they stay checked after the row scrolls
        // out and back in.
        SparseBooleanArray itemChecked = spCheckedByShop.get(position);
        if (itemChecked == null) {
            itemChecked = new SparseBooleanArray();
            spCheckedByShop.put(position, itemChecked);
        }
        listViewAdapter.spChecked = itemChecked;
        listViewAdapter.shopPosition = position;
        holder.listView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();

        //点击店铺前的CheckBox  自动选中店内商品
        holder.cDp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // CheckBox toggles itself before the click listener runs, so isChecked is already
                // the new state. The callback hears that state before the items are updated.
                if (dpCheckInterfaec != null) {
                    dpCheckInterfaec.check(position, groupHolder.cDp.isChecked());
                }

                //for循环自动选中店铺内的商品
                for (int i = 0; i < listViewAdapter.getCount(); i++) {
                    // A key is written for every item index, including false on uncheck, so
                    // isAllValuesChecked later finds a full map.
                    listViewAdapter.getSpChecked().put(i, groupHolder.cDp.isChecked());
                }
                // Redraws the inner list so each item box picks up its new value from spChecked.
                listViewAdapter.notifyDataSetChanged();     //更新界面
            }
        });
        //接口回调  监听ListView内商品的CheckBox状态   以获取店铺中商品的状态
        listViewAdapter.setSpCheckInterface(new SpCheckBoxInterface() {
            @Override
            public void check(int position, boolean isChecked) {
                if (isChecked) {
                    //商品的CheckBox选中后，如果店铺所有商品都为选中，则设置店铺CheckBox为选中。
                    listViewAdapter.getSpChecked().put(position, isChecked);
                    // The map is written before the test. For example, with 3 items where 0 and 1
                    // are already true, checking item 2 makes every entry true and the shop box
                    // becomes checked. Only the view changes here; dpChecked is left as it was.
                    if (isAllValuesChecked(listViewAdapter)) {
                        groupHolder.cDp.setChecked(isChecked);
                    } else {
                        groupHolder.cDp.setChecked(false);
                    }
                } else {
                    //商品的CheckBox取消选择后，移除商品的狀態并取消店铺的选中
                    listViewAdapter.getSpChecked().delete(position);
                    // With one item off, the shop cannot be fully checked, so the box is cleared
                    // directly. The key is deleted rather than set to false; get's default of
                    // false makes the two the same for the checks.
                    groupHolder.cDp.setChecked(isChecked);
                }
            }
        });

        return view;
    }

    /**
     * Tests the inner adapter of the most recently bound shop row, not a shop picked by the
     * caller.
     */
    protected boolean isAllValuesChecked() {
        return isAllValuesChecked(listViewAdapter);
    }

    /**
     * True when every item index maps to true. Missing keys read as false, and an adapter with no
     * items yields true.
     */
    private boolean isAllValuesChecked(ListViewAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!(adapter.getSpChecked().get(i)))
                return false;
        }
        return true;
    }

    /**
     * Adapter for one shop's items. The outer getView assigns spChecked and shopPosition right
     * after construction and before setAdapter, and the click handlers depend on both.
     */
    class ListViewAdapter extends BaseAdapter {
        private List<ShoppingCartInfo.ListBeanX.ListBean> listBeanList;

        private SparseBooleanArray spChecked = new SparseBooleanArray(); //存储商品狀態
        private int shopPosition;
        private SpCheckBoxInterface spCheckInterface;

        public ListViewAdapter(List<ShoppingCartInfo.ListBeanX.ListBean> listBeanList) {
            this.listBeanList = listBeanList;
        }

        public SparseBooleanArray getSpChecked() {
            return spChecked;
        }

        public void setSpCheckInterface(SpCheckBoxInterface spCheckInterface) {
            this.spCheckInterface = spCheckInterface;
        }

        @Override
        public int getCount() {
            return listBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListViewHolder listViewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_shopcart_list, null);
                listViewHolder = new ListViewHolder();
                //商品的CheckBox
                listViewHolder.cSp = (CheckBox) convertView.findViewById(R.id.check);
                //商品的名称
                listViewHolder.shopTitle = (TextView) convertView.findViewById(R.id.shop_name);
                //商品的价格
                listViewHolder.price = (TextView) convertView.findViewById(R.id.price);
                //商品的数量
                listViewHolder.num = (TextView) convertView.findViewById(R.id.num);
                //商品的图片
                listViewHolder.icon = (ImageView) convertView.findViewById(R.id.i);
                //商品的数量+图片
                listViewHolder.iAdd = (ImageView) convertView.findViewById(R.id.i_add);
                //商品的数量-图片
                listViewHolder.iDelete = (ImageView) convertView.findViewById(R.id.i_delete);
                //点击-
                listViewHolder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
                //点击+
                listViewHolder.add = (LinearLayout) convertView.findViewById(R.id.add);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
            }
            final ShoppingCartInfo.ListBeanX.ListBean listBean = listBeanList.get(position);
            Glide.with(context).load(listBean.getPic()).into(listViewHolder.icon);
            listViewHolder.shopTitle.setText(listBean.getPname());
            listViewHolder.price.setText("¥ " + listBean.getPrice());
            listViewHolder.num.setText(listBean.getQuantity());
            // Rebinding from spChecked stops a recycled item row from showing another item's check
            // state.
            listViewHolder.cSp.setChecked(spChecked.get(position));
            // The quantity is a string parsed on every bind, so a non-numeric value throws
            // NumberFormatException here. At 1 or below, the minus control gets the gwc_jhaowxz
            // drawable, otherwise gwc_jhaoxz.
            if (Integer.parseInt(listBean.getQuantity()) <=1) {
                listViewHolder.iDelete.setImageResource(R.drawable.gwc_jhaowxz);
            }else{
                listViewHolder.iDelete.setImageResource(R.drawable.gwc_jhaoxz);
            }
            listViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commDeleteInterface!=null){
                        // The shop's position, then the item's index within that shop.
                        commDeleteInterface.deleteShop(shopPosition, position);
                    }
                }
            });
            listViewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commAddInterface !=null){
                        // Only the positions are reported; changing the quantity and refreshing
                        // the list are left to the listener.
                        commAddInterface.addShop(shopPosition, position);
                    }
                }
            });
            listViewHolder.cSp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the item's index within this shop and its new state to the
                    // SpCheckBoxInterface installed by the outer getView.
                    if (spCheckInterface != null) {
                        spCheckInterface.check(position, listViewHolder.cSp.isChecked());
                    }
                }
            });

            return convertView;
        }
    }


    static class ListViewHolder {
        private TextView shopTitle;
        private TextView price;
        private TextView num;
        private ImageView icon;
        private ImageView iAdd;
        private ImageView iDelete;
        private LinearLayout add, delete;
        private CheckBox cSp;
    }

    static class ViewHolder {
        TextView title;
        ListViewForScrollView listView;
        CheckBox cDp;
    }

    public interface DpCheckBoxInterface {
        void check(int position, boolean isCheck);
    }

    public interface SpCheckBoxInterface {
        void check(int position, boolean isCheck);
    }
    public interface CommDelete{
        void deleteShop(int shopPosition, int position);
    }
    public interface CommAdd{
        void addShop(int shopPosition, int position);
    }

}
