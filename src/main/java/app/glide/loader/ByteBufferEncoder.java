/*
 * Writes a ByteBuffer to a file with Glide's ByteBufferUtil and reports whether the write
 * completed. An IOException is caught and turns into a false result instead of propagating.
 */
package app.glide.loader;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.util.ByteBufferUtil;

public class ByteBufferEncoder implements Encoder<ByteBuffer> {
  public static final String TAG = "ByteBufferEncoder";

  @Override
  public boolean encode(
      @NonNull ByteBuffer data, @NonNull File file, @NonNull Options options) {
    // Becomes true only when toFile returns without throwing.
    boolean success = false;
    try {
      ByteBufferUtil.toFile(data, file);
      success = true;
    } catch (IOException e) {
      Log.isLoggable(TAG, Log.DEBUG);
    }
    return success;
  }
}
