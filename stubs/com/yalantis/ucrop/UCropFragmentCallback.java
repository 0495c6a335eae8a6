// Stand-in for uCrop's com.yalantis.ucrop.UCropFragmentCallback.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void onLoadingProgress(boolean showLoader);

    void onCropFinished(UCropFragment.Result result);
}
