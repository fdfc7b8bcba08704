/*
 * Maps each comment bean to three texts for adapter_evaluation rows through TextRowsAdapter.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;
import com.syralio.ling.find.model.Evaluation;

import java.util.List;

/**
 * 商品评论列表：评论人、时间、内容
 */
public class EvaluationAdapter extends TextRowsAdapter<Evaluation.ListBean> {

    public EvaluationAdapter(Context context, List<Evaluation.ListBean> list) {
        super(context, list, R.layout.adapter_evaluation, R.id.name, R.id.time, R.id.content);
    }

    /**
     * The order is name, time, content, matching the order of the view ids passed to the
     * superclass constructor.
     */
    @Override
    protected CharSequence[] texts(Evaluation.ListBean bean) {
        return new CharSequence[] {bean.getUname(), bean.getTime(), bean.getContent()};
    }
}
