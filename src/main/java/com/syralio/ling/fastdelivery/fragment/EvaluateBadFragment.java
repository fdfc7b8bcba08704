/*
 * Reuses the full review list and only overrides getType with "4" to request bad reviews.
 */
package com.syralio.ling.fastdelivery.fragment;

import android.support.v4.app.Fragment;

/**
 * 商品评价列表：差评
 */
public class EvaluateBadFragment extends EvaluateAllFragment {

	public static Fragment getInstant() {
		return new EvaluateBadFragment();
	}

	@Override
	String getType() {
		return "4";
	}
}
