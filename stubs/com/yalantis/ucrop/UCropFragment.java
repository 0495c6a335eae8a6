// Stand-in for uCrop's com.yalantis.ucrop.UCropFragment. No gestures: it shows the
// source image, and cropAndSave() cuts the centred largest area of the requested aspect ratio, scales it
// down to the maximum result size if one is set, writes it to the output file and reports to the host.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    private static final int MAX_SIDE = 2048;
    private UCropFragmentCallback listener;
    private Bitmap bitmap;

    public static UCropFragment newInstance(Bundle args) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(requireContext());
        try {
            bitmap = decode((Uri) requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI));
            view.setImageBitmap(bitmap);
            listener.onLoadingProgress(false);
        } catch (Exception e) {
            listener.onCropFinished(error(e));
        }
        return view;
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            if (result == null) throw new IOException("Cannot decode image " + uri);
            return result;
        }
    }

    /**
     * Crops, writes and calls onCropFinished before returning, unlike uCrop, which crops in a
     * background task and reports later.
     */
    public void cropAndSave() {
        listener.onLoadingProgress(true);
        Result result;
        try {
            result = new Result(Activity.RESULT_OK, crop());
        } catch (Exception e) {
            result = error(e);
        }
        listener.onCropFinished(result);
        listener.onLoadingProgress(false);
    }

    private Intent crop() throws IOException {
        if (bitmap == null) throw new IOException("No image loaded");
        Bundle args = requireArguments();
        float ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        float scale = 1f;
        int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X), maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y);
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / width, (float) maxY / height));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height, matrix, true);
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, "JPEG"));
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(format, args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
        }
        // Only the output uri is put here, whereas uCrop's result also carries the crop's aspect
        // ratio, width, height and offsets.
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
    }

    private static Result error(Throwable throwable) {
        return new Result(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    public static class Result {
        public int resultCode;
        public Intent data;

        public Result(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
