/*
 * Supplies the channel VideoInfoUtils reads metadata from. readMeta closes that channel with
 * try-with-resources, so each call to open must return a fresh channel.
 */
package videoinfo;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;

import java.io.File;
import java.io.IOException;

/**
 * 视频来源: what VideoInfoUtils reads a video from.
 */
public abstract class VideoSource {

    public abstract SeekableByteChannel open() throws IOException;

    /**
     * 本地视频文件
     */
    public static class FileSource extends VideoSource {
        public String path;

        public FileSource(String path) {
            this.path = path;
        }

        @Override
        public SeekableByteChannel open() throws IOException {
            return NIOUtils.readableChannel(new File(path));
        }
    }
}
