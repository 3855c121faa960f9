/*
 * Gives every screen a fixed startup order plus shared dialog and permission helpers. onCreate
 * inflates bindLayout, sets it as the content, creates the Operation and the progress dialog, then
 * calls initView with the inflated root and doBusiness. onResume and onDestroy forward to resume
 * and destroy. Dialogs are SweetAlertDialog instances: one progress dialog is reused, and each
 * message gets a new dialog. requestPermission keeps the pending PermissionHandler in mHandler
 * until onRequestPermissionsResult uses it.
 */
package com.example.beijing.agent.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.example.beijing.agent.R;
import com.example.beijing.agent.utils.alert.SweetAlertDialog;

/**
 * Activity基类：bindLayout -> initView -> doBusiness，resume/destroy随生命周期调用
 */
public abstract class BaseActivity extends Activity implements IBaseActivity {

    private Operation mOperation;
    private SweetAlertDialog pDialog;
    private PermissionHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(contentView);
        mOperation = new Operation(this);
        // Created before initView and doBusiness so subclasses may call showLoading from them.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        initView(contentView);
        doBusiness(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs before the platform teardown.
        destroy();
        super.onDestroy();
    }

    public Operation getOperation() {
        return mOperation;
    }

    public Context getContext() {
        return this;
    }

    /*加载进度Dialog*/
    public void showLoading() {
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1F9B92"));
        pDialog.setTitleText("Loading");
        // Not cancelable, so only dismissLoading closes it; BackPasswordActivity pairs the two
        // through the listener's onStart and onFinish.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void dismissLoading() {
        pDialog.dismiss();
    }

    public void showDialog(String content) {
        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(getString(R.string.alert))
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(getString(R.string.dialog_back))
                .show();
    }

    public void showErrorDialog(int contentId) {
        showErrorDialog(getString(contentId));
    }

    public void showErrorDialog(String content) {
        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(getString(R.string.error))
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(getString(R.string.dialog_back))
                .show();
    }

    public void showConfirmDialog(String content, SweetAlertDialog.OnSweetClickListener listener) {
        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("提示!")
                .setCustomImage(R.drawable.message)
                .setContentText(content)
                .setConfirmText(getString(R.string.dialog_confirm))
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * Callbacks for one request: onGranted is required and onDenied does nothing by default.
     * onNeverAsk returns true when the subclass handles the permanently denied case itself, which
     * suppresses the default toast.
     */
    public abstract class PermissionHandler {
        public boolean onNeverAsk() {
            return false;
        }
        public abstract void onGranted();
        public void onDenied() {
        }
    }

    protected void requestPermission(String[] permissions, @NonNull PermissionHandler handler) {
        // When every permission is already held, onGranted runs at once within this call and no
        // system dialog appears.
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            handler.onGranted();
        } else {
            mHandler = handler;
            // Request code 1 is fixed, and the result handler does not check it.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive with no pending handler are ignored. Below target SDK 23 grants are
        // decided at install time, so a permission still missing is treated as denied without
        // looking at grantResults.
        if (mHandler != null)
            if (PermissionUtils.getTargetSdkVersion(this) < 23 && !PermissionUtils.hasSelfPermissions(this, permissions)) {
                mHandler.onDenied();
            } else {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mHandler.onGranted();
                } else {
                    // A denial with no rationale to show means the user chose not to be asked
                    // again, so the handler may take over through onNeverAsk; an ordinary denial
                    // goes to onDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                        if (!mHandler.onNeverAsk()) {
                            Toast.makeText(this, "权限已被拒绝,请在设置-应用-权限中打开", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mHandler.onDenied();
                    }
                }
            }
    }
}
