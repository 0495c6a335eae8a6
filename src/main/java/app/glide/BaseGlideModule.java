/*
 * Glide module base with an empty registerComponents, so subclasses only need to supply
 * applyOptions.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

public abstract class BaseGlideModule implements GlideModule {
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
  }
}
