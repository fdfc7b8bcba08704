/*
 * Reuses the full review list and only overrides getType with "2" to request good reviews.
 */
package com.syralio.ling.fastdelivery.fragment;

import android.support.v4.app.Fragment;

/**
 * 商品评价列表：好评
 */
public class EvaluateGoodFragment extends EvaluateAllFragment {

	public static Fragment getInstant() {
		return new EvaluateGoodFragment();
	}

	@Override
	String getType() {
		return "2";
	}
}
