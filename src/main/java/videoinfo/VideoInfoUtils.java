package videoinfo;

import android.util.Pair;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.IOException;

/**
 * 视频信息: size and frame rate of an MP4 video's first video track.
 */
public class VideoInfoUtils {

    /**
     * {width, height} of the video track.
     */
    public static Pair<Integer, Integer> getSize(VideoSource source) throws IOException {
        Size size = readMeta(source).getVideoCodecMeta().getSize();
        return new Pair<>(size.getWidth(), size.getHeight());
    }

    /**
     * Frames per second, rounded: the track's frame count over its duration.
     */
    public static int getFrameRate(VideoSource source) throws IOException {
        DemuxerTrackMeta meta = readMeta(source);
        if (meta.getTotalDuration() <= 0) {
            return 0;
        }
        return (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration());
    }

    public static DemuxerTrackMeta readMeta(VideoSource source) throws IOException {
        try (SeekableByteChannel channel = source.open()) {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
            if (demuxer.getVideoTrack() == null) {
                throw new IOException("没有视频轨道");
            }
            return demuxer.getVideoTrack().getMeta();
        }
    }
}
