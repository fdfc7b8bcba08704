/*
 * Shows goods-release passes in a list, one item_goods_passport row per DeliveryPassportVo. Each
 * row has a square QR image, a reason, a quantity, a validity time, the goods, and a status label
 * derived from the delivery state. The adapter is also the click listener for each row's share
 * view. That view carries its row's value object as its tag, and a tap passes that object to the
 * callback set through setCallBack. setDeliveryList swaps the backing list without notifying the
 * view, so callers must call notifyDataSetChanged afterwards.
 */
package com.syralio.ling.passport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.passport.vo.DeliveryPassportVo;

import java.util.List;

public class DeliveryPassportAdapter extends BaseAdapter implements View.OnClickListener {
    Context mContext;
    List<DeliveryPassportVo> deliveryList;
    /**
     * Optional; while it is null, share taps do nothing.
     */
    IVisitorPassportCallBack callBack;
    LayoutInflater inflater;

    public interface IVisitorPassportCallBack {
        void ShareVisitorPassport(DeliveryPassportVo vo);
    }

    public DeliveryPassportAdapter(Context mContext, List<DeliveryPassportVo> deliveryList) {
        this.mContext = mContext;
        this.deliveryList = deliveryList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return deliveryList == null ? 0 : deliveryList.size();
    }

    @Override
    public DeliveryPassportVo getItem(int position) {
        return deliveryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public List<DeliveryPassportVo> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryPassportVo> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public IVisitorPassportCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IVisitorPassportCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows get
        // their holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_passport, null);
            viewHolder.tv_delivery_title = (TextView) convertView.findViewById(R.id.tv_delivery_title);
            viewHolder.iv_twodimension_code = (ImageView) convertView.findViewById(R.id.iv_twodimension_code);
            viewHolder.tv_delivery_share = (TextView) convertView.findViewById(R.id.tv_delivery_share);
            viewHolder.tv_delivery_reason = (TextView) convertView.findViewById(R.id.tv_delivery_reason);
            viewHolder.tv_delivery_number = (TextView) convertView.findViewById(R.id.tv_delivery_number);
            viewHolder.tv_delivery_valid_time = (TextView) convertView.findViewById(R.id.tv_delivery_valid_time);
            viewHolder.tv_passport_status = (TextView) convertView.findViewById(R.id.tv_passport_status);
            viewHolder.tv_delivery_goods = (TextView) convertView.findViewById(R.id.tv_delivery_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DeliveryPassportVo vo = deliveryList.get(position);
        viewHolder.tv_delivery_title.setText("物品放行证");
        PictureHelper.showPictureWithSquare(this.mContext, viewHolder.iv_twodimension_code, vo.getTwodimensionCode());
        // The tag is reset on every bind because a recycled row would otherwise still carry the
        // previous row's object.
        viewHolder.tv_delivery_share.setOnClickListener(this);
        viewHolder.tv_delivery_share.setTag(vo);

        viewHolder.tv_delivery_reason.setText(vo.getDeliveryReason());
        viewHolder.tv_delivery_number.setText("数量: " + vo.getDeliveryNumber());
        viewHolder.tv_delivery_valid_time.setText(vo.getDeliveryValidTime());


        viewHolder.tv_passport_status.setText(vo.getPassportStatus());

        // A delivery state of "0" shows 未放行 and "1" shows 已放行. Any other value, including null,
        // shows 已失效, replacing the text set from getPassportStatus just above.
        if ("0".equals(vo.getDeliveryState())) {
            viewHolder.tv_passport_status.setText("未放行");
        } else if ("1".equals(vo.getDeliveryState())) {
            viewHolder.tv_passport_status.setText("已放行");
        } else {
            viewHolder.tv_passport_status.setText("已失效");
        }
        viewHolder.tv_delivery_goods.setText(vo.getDeliveryGoods());

        return convertView;
    }

    class ViewHolder {
        TextView tv_delivery_title;
        TextView tv_delivery_goods;
        TextView tv_delivery_number;
        TextView tv_delivery_reason;
        TextView tv_delivery_share;
        TextView tv_delivery_valid_time;
        TextView tv_passport_status;
        ImageView iv_twodimension_code;
    }

    @Override
    public void onClick(View v) {
        DeliveryPassportVo passportVo = null;
        if (v.getTag() != null && v.getTag() instanceof DeliveryPassportVo) {
            passportVo = (DeliveryPassportVo) v.getTag();
        }
        switch (v.getId()) {
            case R.id.tv_delivery_share:
                if (passportVo != null && callBack != null) {
                    callBack.ShareVisitorPassport(passportVo);
                }
                break;
            default:
                break;
        }
    }
}
