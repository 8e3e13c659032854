/*
 * Lazily builds one shared Picasso on the first getInstance call and returns that same instance
 * afterwards; its OkHttp downloader keeps a disk cache of up to 100 MiB (104,857,600 bytes).
 */
package com.prinonor.flow.network;

import android.content.Context;

import com.prinonor.flow.AndroidFlowApplication;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoCache {

  public static final int IMAGE_CACHE_SIZE = 100 * 1024 * 1024;
  private static Picasso mInstance = null;

  public static Picasso getInstance() {
    if (mInstance == null) {
      Context ctx = AndroidFlowApplication.getContext();
      Downloader downloader = new OkHttpDownloader(ctx, IMAGE_CACHE_SIZE);
      Picasso.Builder builder = new Picasso.Builder(ctx);
      builder.downloader(downloader);
      mInstance =  builder.build();
    }
    return mInstance;
  }
}
