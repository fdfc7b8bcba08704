/*
 * Maps each address bean to name, mobile and address texts for adapter_shdz rows through
 * TextRowsAdapter.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;
import com.syralio.ling.find.model.ShdzInfo;

import java.util.List;

/**
 * 选择收货地址的列表：收货人、电话、地址
 */
public class ShdzAdapter extends TextRowsAdapter<ShdzInfo.ListBean> {

    public ShdzAdapter(Context context, List<ShdzInfo.ListBean> list) {
        super(context, list, R.layout.adapter_shdz, R.id.name, R.id.phone, R.id.address);
    }

    /**
     * The texts follow the order of the view ids passed to the superclass constructor: name,
     * phone, address.
     */
    @Override
    protected CharSequence[] texts(ShdzInfo.ListBean bean) {
        return new CharSequence[] {bean.getName(), bean.getMobile(), bean.getAddress()};
    }
}
