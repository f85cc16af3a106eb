/*
 * Settings-style fragment showing a feed ad, an icon that switches personalized ads on and off,
 * and entries that open the privacy, advice, user and provider screens. Views are injected by the
 * generated binding through @BindView, and every click is routed into viewClick, which dispatches
 * on the clicked view id. The notice icon always reflects the state read from AdSdkHelper.
 */
package bdi.kwif.zxolan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.base.common.ad.AdFragment;

import bdi.kwif.zxolan.activity.AdviceActivity;
import bdi.kwif.zxolan.activity.IcpActivity;
import bdi.kwif.zxolan.activity.PrivacyActivity;
import bdi.kwif.zxolan.ad.AdSdkHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

/**
 * 我的
 */
public class MineFragment extends AdFragment {
    @BindView(R.id.tv_provider)
    TextView tvProvider;

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {
        // Picks the icon from the stored setting, so it matches that setting when the view is set
        // up.
        if (AdSdkHelper.isAdNoticeOpen()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }

        // showFeedAd is inherited from AdFragment and is given the container that holds the ad.
        showFeedAd(flFeed);

    }

    @OnClick({R.id.qib_private, R.id.qib_advice, R.id.qib_user, R.id.qib_user_notice, R.id.tv_provider})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.qib_private:
                // PrivacyActivity is started with 0 here and 1 for qib_user, so one activity
                // serves both entries and is told apart by that argument.
                PrivacyActivity.start(mActivity, 0);
                break;
            case R.id.qib_advice:
                startActivity(new Intent(mActivity, AdviceActivity.class));
                break;
            case R.id.qib_user:
                PrivacyActivity.start(mActivity, 1);
                break;
            case R.id.qib_user_notice:
                // Reads the current state, then flips the icon, the stored setting and the toast
                // text together, so all three stay consistent.
                if (AdSdkHelper.isAdNoticeOpen()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setPersonalAds(false);
                    Toast.makeText(mActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setPersonalAds(true);
                    Toast.makeText(mActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_provider:
                startActivity(new Intent(mActivity, IcpActivity.class));
                break;
            default:
                break;
        }
    }

}
