package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity;

/**
 * The manual crop screen as the gallery's photo tab (ImageSelectFragment) starts it, with the same
 * extras ("path", "seq", "hw"); it crops one by one and ends in onCropFinished like its parent.
 */
public class SampleCropImageParticleActivity extends SampleCropSlideshowActivity {
}
