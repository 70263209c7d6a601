package app.glide.loader;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/** A ModelLoader for converting Asset Uris into Data for Assets. */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  public static final String ANDROID_ASSET_SEGMENT = "android_asset";
  public static final String ASSET_URI_PREFIX = "file:///android_asset/";
  public static final int ASSET_PREFIX_LENGTH = 22;

  public final AssetManager assetManager;
  public final AssetFetcherFactory<Data> fetcherFactory;

  public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
    this.assetManager = assetManager;
    this.fetcherFactory = factory;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options
  ) {
    return new ModelLoader.LoadData<>(new ObjectKey(uri),
        fetcherFactory.createFetcher(assetManager, uri.toString().substring(ASSET_PREFIX_LENGTH)));
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    // Accepts only file-scheme Uris whose first path segment is android_asset. The emptiness test
    // comes first, so get(0) is never reached on a Uri with no path segments.
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && ANDROID_ASSET_SEGMENT.equals(uri.getPathSegments().get(0));
  }

  /**
   * Factory interface for creating {@link DataFetcher} for assets with the given data type.
   *
   * @param <Data> The data type that will be loaded from the asset.
   */
  public interface AssetFetcherFactory<Data> {
    /**
     * Called with the loader's AssetManager and the path that remains after the prefix is removed.
     */
    DataFetcher<Data> createFetcher(AssetManager assetManager, String assetPath);
  }

  /** Factory for loading {@link InputStream}s from Uris. */
  public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
    public final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<InputStream> createFetcher(AssetManager assetManager, String path) {
      // Uses the AssetManager passed in by the loader rather than the field. When the loader comes
      // from build below, both are the same object.
      return new StreamAssetPathFetcher(assetManager, path);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // Passes itself as the fetcher factory, so each loader built here produces
      // StreamAssetPathFetcher instances.
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override public void teardown() {
      // Do nothing.
    }
  }

  /** Factory for loading {@link ParcelFileDescriptor}s from Uris. */
  public static class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, AssetFetcherFactory<ParcelFileDescriptor> {
      public final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> createFetcher(AssetManager assetManager, String path) {
      // Uses the AssetManager argument supplied by the loader, which build below sets to this
      // factory's own field.
      return new FileDescriptorAssetPathFetcher(assetManager, path);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(
        @NonNull MultiModelLoaderFactory multiFactory) {
      // Passes itself as the fetcher factory, so each loader built here produces
      // FileDescriptorAssetPathFetcher instances.
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override public void teardown() {
      // Do nothing.
    }
  }
}
