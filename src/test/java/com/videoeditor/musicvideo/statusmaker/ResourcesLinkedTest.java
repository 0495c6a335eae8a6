package com.videoeditor.musicvideo.statusmaker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build links the app's resources with aapt and Robolectric reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesLinkedTest {
    @Test
    public void appResourcesAreLinked() {
        assertEquals("Video Status Maker", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
