// Stand-in for XXPermissions 18 (com.hjq.permissions.PermissionFragment): headless request fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment added to the activity for one request. Once resumed it opens the settings
 * page of each special permission still missing, then asks for the missing dialog permissions
 * (requestPermissions); when the answers are in it splits the permissions into granted and denied
 * (by the real permission state, or the answer given) and calls the interceptor's
 * deniedPermissionRequest / grantedPermissionRequest and finishPermissionRequest. It removes itself
 * before reporting. The same fragment also serves XXPermissions.startPermissionActivity.
 */
public final class PermissionFragment extends Fragment {

    private Activity activity;
    private List<String> permissions;
    private OnPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean pageMode;
    private boolean started;
    private final LinkedList<String> pendingPages = new LinkedList<>();
    private final Map<String, Boolean> answers = new HashMap<>();

    public PermissionFragment() {
    }

    /** Asks for the permissions of allPermissions that are missing, reporting through interceptor. */
    public static void launch(Activity activity, List<String> allPermissions,
                              OnPermissionInterceptor interceptor, OnPermissionCallback callback) {
        List<String> all = new ArrayList<>(allPermissions);
        // Only a FragmentActivity gets a request in this stub; XXPermissions hosts its request in
        // a platform fragment, so it asks from any Activity.
        if (!(activity instanceof FragmentActivity)) {
            // No fragment host: report the current state at once.
            report(activity, all, interceptor, callback, new HashMap<String, Boolean>());
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.activity = activity;
        fragment.permissions = all;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        fragment.attach((FragmentActivity) activity);
    }

    static void launchPage(Activity activity, List<String> permissions,
                           OnPermissionPageCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        if (!(activity instanceof FragmentActivity)) {
            // The callback is never heard here when the page does open, since no fragment receives
            // the result; XXPermissions reports the return from its own page fragment.
            try {
                activity.startActivityForResult(pageIntent(activity, all), XXPermissions.REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                reportPage(activity, all, callback);
            }
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.activity = activity;
        fragment.permissions = all;
        fragment.pageCallback = callback;
        fragment.pageMode = true;
        fragment.attach((FragmentActivity) activity);
    }

    private void attach(FragmentActivity host) {
        host.getSupportFragmentManager().beginTransaction()
                .add(this, "XXPermissions." + System.identityHashCode(this))
                .commitAllowingStateLoss();
    }

    private void detach() {
        FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
        if (fm != null) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (permissions == null) {
            // Recreated by the system without its request: nothing to do.
            detach();
            return;
        }
        if (pageMode) {
            try {
                startActivityForResult(pageIntent(activity, permissions), XXPermissions.REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finishPage();
            }
            return;
        }
        for (String p : permissions) {
            if (XXPermissions.needsSettingsPage(p) && !XXPermissions.isGranted(activity, p)) {
                pendingPages.add(p);
            }
        }
        nextStep();
    }

    /** Opens the next pending settings page, or asks for the dialog permissions. */
    private void nextStep() {
        while (!pendingPages.isEmpty()) {
            String p = pendingPages.removeFirst();
            try {
                startActivityForResult(XXPermissions.settingsIntent(activity, p),
                        XXPermissions.REQUEST_CODE);
                return;
            } catch (ActivityNotFoundException e) {
                try {
                    startActivityForResult(XXPermissions.appDetailsIntent(activity),
                            XXPermissions.REQUEST_CODE);
                    return;
                } catch (ActivityNotFoundException ignored) {
                    // No page to open; the permission is reported by its state.
                }
            }
        }
        List<String> ask = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (XXPermissions.isGranted(activity, p)) {
                    continue;
                }
                if (XXPermissions.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    addOnce(ask, XXPermissions.READ_EXTERNAL_STORAGE);
                    addOnce(ask, XXPermissions.WRITE_EXTERNAL_STORAGE);
                } else if (!XXPermissions.isSpecial(p)) {
                    addOnce(ask, p);
                }
            }
        }
        if (ask.isEmpty()) {
            finishRequest();
            return;
        }
        requestPermissions(ask.toArray(new String[0]), XXPermissions.REQUEST_CODE);
    }

    private static void addOnce(List<String> list, String p) {
        if (!list.contains(p)) {
            list.add(p);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != XXPermissions.REQUEST_CODE || pageMode || permissions == null) {
            return;
        }
        for (int i = 0; i < requested.length && i < grantResults.length; i++) {
            answers.put(requested[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        finishRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != XXPermissions.REQUEST_CODE || permissions == null) {
            return;
        }
        if (pageMode) {
            finishPage();
        } else {
            nextStep();
        }
    }

    private void finishRequest() {
        detach();
        report(activity, permissions, interceptor, callback, answers);
    }

    private void finishPage() {
        detach();
        reportPage(activity, permissions, pageCallback);
    }

    private static void reportPage(Activity activity, List<String> permissions,
                                   OnPermissionPageCallback callback) {
        if (callback == null) {
            return;
        }
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    private static Intent pageIntent(Activity activity, List<String> permissions) {
        List<String> missing = XXPermissions.getDenied(activity, permissions);
        if (missing.size() == 1 && XXPermissions.needsSettingsPage(missing.get(0))) {
            return XXPermissions.settingsIntent(activity, missing.get(0));
        }
        return XXPermissions.appDetailsIntent(activity);
    }

    private static boolean answeredGranted(Map<String, Boolean> answers, String p) {
        if (XXPermissions.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Boolean.TRUE.equals(answers.get(XXPermissions.READ_EXTERNAL_STORAGE))
                    && Boolean.TRUE.equals(answers.get(XXPermissions.WRITE_EXTERNAL_STORAGE));
        }
        return Boolean.TRUE.equals(answers.get(p));
    }

    private static void report(Activity activity, List<String> all, OnPermissionInterceptor interceptor,
                               OnPermissionCallback callback, Map<String, Boolean> answers) {
        OnPermissionInterceptor hooks = interceptor != null ? interceptor
                : new OnPermissionInterceptor() {
                };
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : all) {
            if (XXPermissions.isGranted(activity, p) || answeredGranted(answers, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            hooks.grantedPermissionRequest(activity, all, granted, true, callback);
            hooks.finishPermissionRequest(activity, all, false, callback);
            return;
        }
        boolean doNotAskAgain = false;
        for (String p : denied) {
            if (XXPermissions.isDoNotAskAgain(activity, p)) {
                doNotAskAgain = true;
                break;
            }
        }
        hooks.deniedPermissionRequest(activity, all, denied, doNotAskAgain, callback);
        if (!granted.isEmpty()) {
            hooks.grantedPermissionRequest(activity, all, granted, false, callback);
        }
        hooks.finishPermissionRequest(activity, all, false, callback);
    }
}
