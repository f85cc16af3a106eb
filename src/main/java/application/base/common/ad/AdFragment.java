/*
 * Fragment counterpart of AdActivity. Video ads share AdActivity.curVideoClass, so a close event
 * is matched by class name across activities and fragments. Feed ads go through a static queue
 * shared by every AdFragment, which starts at most one load per AD_INTERVAL. showFeedAd stores the
 * container and queues a load if the fragment is visible; setUserVisibleHint queues one when it
 * becomes visible later. loadFeedAdInternal rechecks every condition when the task runs, because
 * tasks may wait in the queue.
 */
package application.base.common.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import application.base.common.base.BaseFragment;
import application.base.common.util.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {
    private boolean isShowDialog = false;  //是否已请求弹窗广告
    private boolean isFeedAdLoaded = false;  // 信息流广告是否已加载
    private ViewGroup feedAdContainer;  // 信息流广告容器

    /**
     * Guarded by synchronizing on the list itself; each queued lambda holds its fragment until it
     * runs.
     */
    private static List<Runnable> pendingAdTasks = new ArrayList<>();  // 广告任务队列
    /**
     * True from the moment a task starts until AD_INTERVAL later, blocking further starts.
     */
    private static boolean isAnyAdLoading = false;  // 是否有广告正在加载
    /**
     * Bound to the main looper so the delayed release runs on the UI thread whichever thread
     * queued the task.
     */
    private static Handler globalHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks queued together start about 2000 ms apart.
     */
    private static final long AD_INTERVAL = 2000; // 广告加载间隔2秒

    @Subscribe(threadMode = ThreadMode.MAIN)/* Main线程调用 */
    public void adClose(ADCloseEvent e) {

        // Matches the name stored by either this class or AdActivity, since both use the same
        // static.
        if (getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent e){
        if(isShowDialog){
            isShowDialog = false;
        }
    }

    protected void fragmentAdClose() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示视频广告，结束后回调 fragmentAdClose
     */
    protected void showVideoAd() {
        // 广告已禁用或小米渠道时，不显示视频广告
        if (AdConfig.adDisable || ChannelUtils.isXiaomi()) {
            // Unlike AdActivity, Xiaomi channels also skip video here and get the close hook at
            // once.
            fragmentAdClose();
            return;
        }
        // Set before the dispatcher call so the later ADCloseEvent matches this fragment's class.
        AdActivity.curVideoClass = getClass().getName();
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.showVideoAd(requireActivity(), this::fragmentAdClose);
        } else {
            fragmentAdClose();
        }
    }

    //展示feed广告
    protected void showFeedAd(ViewGroup adContainer) {
        //先保存adContainer引用，然后注册到全局队列
        this.feedAdContainer = adContainer;

        // 只有当fragment可见且未加载过广告时才注册回调
        if (getUserVisibleHint() && !isFeedAdLoaded) {
            // 使用全局队列控制时序
            addToAdQueue(() -> loadFeedAdOnShow());
        }
    }

    // 重写此方法来监听fragment的可见性变化
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当fragment变为可见时，如果还没加载过广告，且已经设置了广告容器，则开始加载广告
        if (isVisibleToUser && !isFeedAdLoaded && feedAdContainer != null) {
            // If showFeedAd ran while hidden, only the container was kept and this queues the
            // load; a load blocked by vacation or channel leaves isFeedAdLoaded false, so each
            // later visible switch queues again.
            addToAdQueue(() -> loadFeedAdOnVisible());
        }
    }


    // 添加广告任务到全局队列
    private static void addToAdQueue(Runnable task) {
        synchronized (pendingAdTasks) {
            pendingAdTasks.add(task);
        }
        processAdQueue();
    }

    // 处理广告队列
    private static void processAdQueue() {
        synchronized (pendingAdTasks) {
            // Returns while a task's interval is still running or nothing is queued; the delayed
            // release below retries.
            if (isAnyAdLoading || pendingAdTasks.isEmpty()) {
                return;
            }

            isAnyAdLoading = true;
            Runnable task = pendingAdTasks.remove(0);
            // Runs synchronously on the calling thread while the list lock is held.
            task.run();

            // 2秒后检查队列中是否有下一个广告
            globalHandler.postDelayed(() -> {
                synchronized (pendingAdTasks) {
                    isAnyAdLoading = false;
                }
                processAdQueue();
            }, AD_INTERVAL);
        }
    }

    // 当在全局队列中轮到加载广告时
    private void loadFeedAdOnShow() {
        loadFeedAdInternal();
    }

    // 当在全局队列中轮到加载广告时（fragment变为可见时）
    private void loadFeedAdOnVisible() {
        loadFeedAdInternal();
    }

    private void loadFeedAdInternal() {
        // 如果已经加载过广告，或页面已离开（队列里的任务比它活得久），直接返回
        if (isFeedAdLoaded || !isAdded()) {
            return;
        }

        // 如果没有设置广告容器，直接返回
        if (feedAdContainer == null) {
            return;
        }

        // Same precedence as AdActivity.loadDialogAd: working, any Xiaomi channel, or Huawei with
        // VACATION_OFF_WORK_NOPOPAD blocks the feed ad.
        if (AdConfig.vacation == AdConfig.VACATION_WORKING || ChannelUtils.isXiaomi()
                || ChannelUtils.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOPOPAD) {
            return;
        }

        // 广告已禁用时不显示任何广告
        if (AdConfig.adDisable) {
            return;
        }

        // Set before the dispatcher check, so with no dispatcher this fragment never retries.
        isFeedAdLoaded = true;
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.loadExpressAd(requireActivity(), feedAdContainer);
        }
    }
}
