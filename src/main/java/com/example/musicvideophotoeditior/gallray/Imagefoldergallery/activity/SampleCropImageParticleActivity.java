package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity;

/**
 * The manual crop screen as the gallery's photo tab (ImageSelectFragment) starts it, with the same
 * extras ("path", "seq", "hw"); it crops one by one like its parent, then hands the crops on as the
 * gallery does (onCropFinished's mode 0), where its parent serves the template's photo picker (mode 1).
 */
public class SampleCropImageParticleActivity extends SampleCropSlideshowActivity {
    @Override
    public int cropMode() {
        return 0;
    }
}
