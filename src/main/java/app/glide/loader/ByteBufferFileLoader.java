/*
 * Lets Glide read any File model into a ByteBuffer. The factory builds a stateless loader, which
 * accepts every file and keys the load by the File itself. Its fetcher reads the whole file with
 * ByteBufferUtil.fromFile, then reports either the buffer or the IOException through the callback.
 */
package app.glide.loader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ByteBufferFileLoader implements ModelLoader<File, ByteBuffer> {
  public static final String TAG = "ByteBufferFileLoader";

  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
    // The File object is the cache key, so the same path gives the same key.
    return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteBufferFileFetcher(model));
  }

  @Override
  public boolean handles(@NonNull File model) {
    // No file is filtered out here; a missing or unreadable file only fails later, in loadData.
    return true;
  }

  /** Factory for loading {@link ByteBuffer}s from {@link File}s. */
  public static class ByteBufferFileLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
    @NonNull
    @Override
    public ModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // The loader holds no state, so a new instance per build is enough.
      return new ByteBufferFileLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public static final class ByteBufferFileFetcher implements DataFetcher<ByteBuffer> {
    public final File file;

    public ByteBufferFileFetcher(File file) {
      this.file = file;
    }

    @Override
    public void loadData(
        @NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
      ByteBuffer result;
      try {
        result = ByteBufferUtil.fromFile(file);
      } catch (IOException e) {
        Log.isLoggable(TAG, Log.DEBUG);
        // Each load ends in exactly one callback: onLoadFailed here, or onDataReady below. The
        // return keeps the failure path from continuing.
        callback.onLoadFailed(e);
        return;
      }

      callback.onDataReady(result);
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      // Fixed to ByteBuffer, matching the model type this loader declares.
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // The file is read from local storage, so the source is LOCAL.
      return DataSource.LOCAL;
    }
  }
}
