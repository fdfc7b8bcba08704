/*
 * Reuses the full review list and only overrides getType with "3" to request middle reviews.
 */
package com.syralio.ling.fastdelivery.fragment;

import android.support.v4.app.Fragment;

/**
 * 商品评价列表：中评
 */
public class EvaluateMiddleFragment extends EvaluateAllFragment {

	public static Fragment getInstant() {
		return new EvaluateMiddleFragment();
	}

	@Override
	String getType() {
		return "3";
	}
}
