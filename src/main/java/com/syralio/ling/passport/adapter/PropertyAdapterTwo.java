/*
 * Adds no behaviour: its one constructor swaps the argument order and forwards to PropertyAdapter,
 * so the rows are identical.
 */
package com.syralio.ling.passport.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * The property dialog's list of the pass screens: the rows of PropertyAdapter, taking the array first.
 */
public class PropertyAdapterTwo extends PropertyAdapter {

    public PropertyAdapterTwo(JSONArray propertyArray, Context mContext) {
        super(mContext, propertyArray);
    }
}
