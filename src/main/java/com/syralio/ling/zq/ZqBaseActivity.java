/*
 * Base for screens that share a title bar. onCreate sets the subclass layout, binds the views with
 * ButterKnife and then calls initDatas, so subclasses can already use the bound views there. The
 * title helpers, the right-text helper and the navigation helpers all act on that bound bar.
 */
package com.syralio.ling.zq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralio.ling.R;

/**
 * 维修服务页面基类：布局由 getResId() 给出（含标题栏 zq_title_bar），绑定视图后调用 initDatas()
 */
public abstract class ZqBaseActivity extends FragmentActivity {

    protected Context mCurrentActivity;

    @BindView(R.id.t_title)
    TextView tTitle;
    @BindView(R.id.t_right)
    TextView tRight;

    protected abstract int getResId();

    protected abstract void initDatas();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        // The layout must be in place before binding, because the bound views are looked up in it.
        setContentView(getResId());
        ButterKnife.bind(this);
        initDatas();
    }

    /** 标题栏标题 */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // tTitle stays null until ButterKnife.bind runs, so a call before that only sets the
        // window title.
        if (tTitle != null) {
            tTitle.setText(title);
        }
    }

    /** 标题栏右侧文字 */
    public TextView gettRight() {
        return tRight;
    }

    public void setRightText(String title, String right, View.OnClickListener listener) {
        setTitle(title);
        tRight.setText(right);
        tRight.setVisibility(View.VISIBLE);
        tRight.setOnClickListener(listener);
    }

    /** 打开页面，bundle 作为 extras */
    public void toGo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** 回到该页面（其上的页面关闭，它重新打开），并关闭本页 */
    public void toGoThenKill(Class<?> cls) {
        // With CLEAR_TOP, if cls is already in the task, the screens above it close; this screen
        // then finishes as well.
        startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /** 标题栏返回 */
    void back() {
        finish();
    }
}
