/*
 * Wraps the owning activity so callers can start another activity by its class, using an explicit
 * Intent that carries no extras.
 */
package com.example.beijing.agent.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public class Operation {

    private final Activity mActivity;

    public Operation(Activity activity) {
        mActivity = activity;
    }

    /**
     * 跳转到指定的Activity
     */
    public void forward(Class<? extends Activity> activity) {
        mActivity.startActivity(new Intent(mActivity, activity));
    }
}
