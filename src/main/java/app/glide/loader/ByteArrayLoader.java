/*
 * Lets Glide load images from in-memory byte arrays and produce whatever data type a
 * ByteArrayConverter yields. A factory's build creates a loader around one converter.
 * buildLoadData wraps each array in a ByteArrayFetcher, and loadData converts the array and hands
 * the result straight to the callback. Two factories supply converters: one wraps the array as an
 * InputStream, the other as a ByteBuffer.
 */
package app.glide.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
  /**
   * Shared by every fetcher this loader creates; it fixes both the output type and how the array
   * is converted.
   */
  public final ByteArrayConverter<Data> converter;

  public ByteArrayLoader(ByteArrayConverter<Data> converter) {
    this.converter = converter;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height, @NonNull Options options) {
    // The array itself is the cache key. Java arrays compare by identity, so two arrays with equal
    // contents are still distinct keys.
    return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, converter));
  }

  @Override
  public boolean handles(@NonNull byte[] model) {
    // Every byte array is accepted, including an empty one.
    return true;
  }

  /** Fetches data from a byte array. */
  public static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
    public final byte[] data;
    public final ByteArrayConverter<Data> converter;

    public ByteArrayFetcher(byte[] data, ByteArrayConverter<Data> converter) {
      this.data = data;
      this.converter = converter;
    }

    @Override
    public void loadData(
        @NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
      // Conversion runs synchronously inside loadData. A runtime exception from convert propagates
      // out of this method rather than reaching onLoadFailed.
      callback.onDataReady(converter.convert(data));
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
    public Class<Data> getDataClass() {
      // Asks the converter, so the reported class always matches what convert returns.
      return converter.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // The bytes are already in memory, so the data is reported as coming from a local source.
      return DataSource.LOCAL;
    }
  }

  /**
   * Factory for loading {@link InputStream}s from byte[]s.
   */
  public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

    public ByteArrayStreamFactory() { }

    @NonNull
    @Override
    public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteArrayConverter<InputStream>() {
        @Override
        public Class<InputStream> getDataClass() {
          return InputStream.class;
        }

        @Override
        public InputStream convert(byte[] model) {
          // Reads over the same array without copying it.
          return new ByteArrayInputStream(model);
        }
      });
    }

    @Override public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Factory for loading {@link ByteBuffer}s from byte[]s.
   */
  public static class ByteArrayBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

    public ByteArrayBufferFactory() { }

    @NonNull
    @Override
    public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteArrayConverter<ByteBuffer>() {
        @Override
        public Class<ByteBuffer> getDataClass() {
          return ByteBuffer.class;
        }

        @Override
        public ByteBuffer convert(byte[] model) {
          // The buffer shares the array, so later changes to the array are visible through the
          // buffer.
          return ByteBuffer.wrap(model);
        }
      });
    }

    @Override public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Pairs a runtime class with the conversion, so generic fetchers can report their data type to
   * Glide.
   */
  public interface ByteArrayConverter<Data> {
    Class<Data> getDataClass();

    Data convert(byte[] bytes);
  }
}
