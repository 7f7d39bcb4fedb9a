/*
 * Stand-in for the Unity Ads SDK's video view (not served here): a plain VideoView, whose
 * setAudioFocusRequest is the member the app calls.
 */
package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
