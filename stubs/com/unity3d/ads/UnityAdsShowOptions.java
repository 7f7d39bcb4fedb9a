/* Stand-in for the Unity Ads SDK (not served here): options of a show call; the app sets none. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
