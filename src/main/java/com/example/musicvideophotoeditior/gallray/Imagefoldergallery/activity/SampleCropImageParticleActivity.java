package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.UnityPlayer;

/**
 * The manual crop screen as the gallery's photo tab (ImageSelectFragment) starts it, with the same
 * extras ("path", "seq", "hw"); it crops one by one like its parent, then hands the crops on as the
 * gallery does (onCropFinished's mode 0), where its parent serves the template's photo picker (mode 1).
 */
public class SampleCropImageParticleActivity extends SampleCropSlideshowActivity {
    @Override
    public void launchPreview(String path) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            super.launchPreview(path);
            return;
        }
        MyApplication.getInstance().maxPhotoCount = path.split("\\?").length;
        UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
        MyApplication.getInstance().unityPlayerActivity.resetPreview();
        MyApplication.getInstance().unityPlayerActivity.onCropFinished(this, 0, path);
    }
}
