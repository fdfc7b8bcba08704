package com.syralio.ling.sweetcircle.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RelatedToMeFragment$2$2 implements PullToRefreshBase.OnRefreshListener2 {
    final RelatedToMeFragment$2 outer;

    RelatedToMeFragment$2$2(RelatedToMeFragment$2 outer) {
        this.outer = outer;
    }

    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Loads the next page only while totalnum exceeds page * 10, where 10 is the page size. page
     * is advanced before the request is sent.
     */
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(this.outer.this$0.totalnum > this.outer.this$0.page * 10) {
            this.outer.this$0.page++;
            this.outer.this$0.initListData(this.outer.this$0.page);
        }
    }
}
