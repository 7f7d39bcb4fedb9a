/*
 * Stand-in for the Unity Ads SDK, an ad service that no registry here serves. It holds only what
 * the app calls and serves no ad: initialize completes, load reports that no ad could be loaded and
 * show reports that none is ready, each through the caller's listener on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum UnityAdsInitializationError { }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { }

    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        mainThread.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        mainThread.post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL,
                "No ad network on this device"));
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        mainThread.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                "No ad was loaded"));
    }
}
