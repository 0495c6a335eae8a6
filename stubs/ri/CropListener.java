// Stand-in for uCrop's UCropFragmentCallback, repackaged in the app as ri.CropListener.
package ri;

public interface CropListener {
    void onLoadingProgress(boolean showLoader);

    void onCropFinished(CropFragment.Result result);
}
