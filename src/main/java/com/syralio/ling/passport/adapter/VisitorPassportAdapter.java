/*
 * Shows visitor passes in a list, one item_visitor_passport row per VisitorPassportVo. Each row
 * has a square QR image, the visitor name, a head count, a validity time and the tenement. A
 * passport status of "0" is labelled 已生效 and gets a visible share view that hands the row's object
 * to the callback; any other status is labelled 已失效 and its share view is hidden. The adapter
 * itself is the share click listener and finds the row's object in the clicked view's tag.
 * setVisitorPassportVos does not notify the list.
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
import com.syralio.ling.passport.vo.VisitorPassportVo;

import java.util.List;

public class VisitorPassportAdapter extends BaseAdapter implements View.OnClickListener {
    Context mContext;
    List<VisitorPassportVo> visitorPassportVos;
    /**
     * Optional; share taps are dropped while it is null.
     */
    IVisitorPassportCallBack callBack;
    LayoutInflater inflater;

    public interface IVisitorPassportCallBack {
        void ShareVisitorPassport(VisitorPassportVo vo);
    }

    public VisitorPassportAdapter(Context mContext, List<VisitorPassportVo> visitorPassportVos) {
        this.mContext = mContext;
        this.visitorPassportVos = visitorPassportVos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return visitorPassportVos == null ? 0 : visitorPassportVos.size();
    }

    @Override
    public VisitorPassportVo getItem(int position) {
        return visitorPassportVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<VisitorPassportVo> getVisitorPassportVos() {
        return visitorPassportVos;
    }

    public void setVisitorPassportVos(List<VisitorPassportVo> visitorPassportVos) {
        // Callers must call notifyDataSetChanged after replacing the list.
        this.visitorPassportVos = visitorPassportVos;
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
        // Views are found once per inflated row and reused through the tag when Android recycles
        // the row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visitor_passport, null);
            viewHolder.tv_visitor_title = (TextView) convertView.findViewById(R.id.tv_visitor_title);
            viewHolder.iv_twodimension_code = (ImageView) convertView.findViewById(R.id.iv_twodimension_code);
            viewHolder.tv_visitor_share = (TextView) convertView.findViewById(R.id.tv_visitor_share);
            viewHolder.tv_visitor_name = (TextView) convertView.findViewById(R.id.tv_visitor_name);
            viewHolder.tv_visitor_number = (TextView) convertView.findViewById(R.id.tv_visitor_number);
            viewHolder.tv_visitor_valid_time = (TextView) convertView.findViewById(R.id.tv_visitor_valid_time);
            viewHolder.tv_passport_status = (TextView) convertView.findViewById(R.id.tv_passport_status);
            viewHolder.tv_visitor_tenement = (TextView) convertView.findViewById(R.id.tv_visitor_tenement);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VisitorPassportVo vo = visitorPassportVos.get(position);
        viewHolder.tv_visitor_title.setText("访客通行证");
        PictureHelper.showPictureWithSquare(this.mContext, viewHolder.iv_twodimension_code, vo.getTwodimensionCode());
        viewHolder.tv_visitor_name.setText(vo.getVisitorName());
        // Example: a visitor number of "3" shows as "人数: 3".
        viewHolder.tv_visitor_number.setText("人数: " + vo.getVisitorNumber());
        viewHolder.tv_visitor_valid_time.setText(vo.getVisitorValidTime());

        // Share visibility is set in both branches, so a recycled row never keeps a share view
        // from an earlier active pass. A hidden view cannot be tapped, so a stale tag left on it
        // is never used. Null and every status except "0" fall into the 已失效 branch.
        if ("0".equals(vo.getPassportStatus())) {
            viewHolder.tv_passport_status.setText("已生效");
            viewHolder.tv_visitor_share.setVisibility(View.VISIBLE);
            viewHolder.tv_visitor_share.setOnClickListener(this);
            viewHolder.tv_visitor_share.setTag(vo);
        } else {
            viewHolder.tv_passport_status.setText("已失效");
            viewHolder.tv_visitor_share.setVisibility(View.GONE);
        }
        viewHolder.tv_visitor_tenement.setText(vo.getVisitorTenement());

        return convertView;
    }

    class ViewHolder {
        TextView tv_visitor_title;
        TextView tv_visitor_name;
        TextView tv_visitor_number;
        TextView tv_visitor_valid_time;
        TextView tv_visitor_share;
        TextView tv_passport_status;
        TextView tv_visitor_status;
        TextView tv_visitor_tenement;
        ImageView iv_twodimension_code;
    }

    @Override
    public void onClick(View v) {
        VisitorPassportVo passportVo = null;
        if (v.getTag() != null && v.getTag() instanceof VisitorPassportVo) {
            passportVo = (VisitorPassportVo) v.getTag();
        }
        switch (v.getId()) {
            case R.id.tv_visitor_share:
                if (passportVo != null && callBack != null) {
                    callBack.ShareVisitorPassport(passportVo);
                }
                break;
            default:
                break;
        }
    }
}
