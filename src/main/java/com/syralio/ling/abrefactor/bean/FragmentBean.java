/*
 * Holds one instance of each of the four tab fragment types so they can be stored and fetched
 * together. It is a plain mutable holder: every getter returns whatever its matching setter last
 * stored, and null until that setter has been called, with no checks or copying.
 */
package com.syralio.ling.abrefactor.bean;

import com.syralio.ling.abrefactor.fragment.TabFourFragment;
import com.syralio.ling.abrefactor.fragment.TabOneFragment;
import com.syralio.ling.abrefactor.fragment.TabThreeFragment;
import com.syralio.ling.abrefactor.fragment.TabTwoFragment;

public class FragmentBean {

    /**
     * Each field is independent; setting one tab leaves the other three untouched.
     */
    private TabFourFragment tabFourFragment;
    private TabOneFragment tabOneFragment;
    private TabThreeFragment tabThreeFragment;
    private TabTwoFragment tabTwoFragment;

    public void setTabFourFragment(TabFourFragment tabFourFragment) {
        this.tabFourFragment = tabFourFragment;
    }

    public TabFourFragment getTabFourFragment() {
        return tabFourFragment;
    }

    public TabOneFragment getTabOneFragment() {
        return tabOneFragment;
    }

    public void setTabOneFragment(TabOneFragment tabOneFragment) {
        this.tabOneFragment = tabOneFragment;
    }

    public TabTwoFragment getTabTwoFragment() {
        return tabTwoFragment;
    }

    public void setTabTwoFragment(TabTwoFragment tabTwoFragment) {
        this.tabTwoFragment = tabTwoFragment;
    }

    public TabThreeFragment getTabThreeFragment() {
        return tabThreeFragment;
    }

    public void setTabThreeFragment(TabThreeFragment tabThreeFragment) {
        this.tabThreeFragment = tabThreeFragment;
    }
}
