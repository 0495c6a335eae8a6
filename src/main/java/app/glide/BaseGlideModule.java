package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class BaseGlideModule implements GlideConfigModule {
  @Override
  public void applyOptions(Context context, Glide glide, Registry registry) {
  }
}
