/*
 * First screen: it gates entry to LauncherActivity behind the privacy dialog and finishes itself
 * on every outcome, so back never returns here.
 */
package bdi.kwif.zxolan.activity;

import android.content.Intent;

import application.base.common.base.BaseActivity;

import app.privacy.module.view.PrivacyDialog;

import yud.aksf.fhzhaoz.R;

public class StartActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // When showPrivacy returns false no choice is pending and the launcher starts at once;
        // when it returns true the listener decides, with acceptance opening the launcher and
        // refusal only closing this screen.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onYesClick() {
                startActivity(new Intent(mActivity, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNoClick() {
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }

    }
}
