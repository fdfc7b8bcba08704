/*
 * Declares no members of its own; all behaviour comes from VolleyBaseFragment.
 */
package com.syralio.ling.custom.fragment;

import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;

import org.json.JSONObject;

public class OpenDoorFragment extends VolleyBaseFragment implements RequestListener<JSONObject>{
}
