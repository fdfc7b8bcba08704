package com.syralio.ling.activity.userlogin;

import com.syralio.ling.ablogin.UserLoginActivity;

/**
 * 未登录时由活动页打开的登录页面，即 UserLoginActivity
 */
public class UserLoadParent extends UserLoginActivity {
}
