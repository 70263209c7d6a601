/*
 * Presenter of the video compression screen. attachView forwards ad-finished, user-info and login
 * events from RxBus to the view on the main thread. compressVideo shows a progress dialog and runs
 * transcode through RxUtils.singleIoMainTransformer. transcode emits integer percentages and, once
 * done, the output path through a single Observable<Object>. The subscriber tells them apart by
 * type: an Integer updates the dialog, and a String closes it and hands saveResult's
 * CompressResult to the view. Cancelling sets a volatile flag that transcode checks once per
 * frame. The error this raises, like any other error, deletes the partial output.
 */
package compress;

import android.content.Intent;
import android.net.Uri;

import app.config.AppConfig;
import app.config4.PathConstants;
import app.event.RxBus;
import app.util3.RxUtils;

import callback.Callback2;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.BicubicResampler;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频压缩: re-encodes the video track of an MP4 as H.264 at the given size, frame rate and bit
 * rate (JCodec, pure Java). The sound track is not carried over. The result goes to
 * INTERNAL_VIDEO_COMPRESS_DIR/<name>.mp4; VIP users also get a copy in the album.
 */
public class VideoCompressPresenter extends BasePresenter<BindPhoneFlow.Callback> {
    /**
     * volatile so that a write by cancelCompress becomes visible to transcode's frame loop without
     * locking.
     */
    public volatile boolean cancelled;

    @Override
    public void attachView(BindPhoneFlow.Callback view) {
        super.attachView(view);
        // RxBus posts may come from any thread; observeOn moves each view call to the main thread.
        addDisposable(RxBus.getInstance().toObservable(InsertAwardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onAdFinished(event.getAdLocation())));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onVipStateChanged()));
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onVipStateChanged()));
    }

    public void compressVideo(String path, int width, int height, int frameRate, int bitRate, String name) {
        // Reset first; otherwise a cancel left over from an earlier run would stop this one at its
        // first frame.
        cancelled = false;
        // Cancelling the dialog only calls the view's showCloseProgressClick; the encoding stops
        // only when cancelCompress is called.
        view.showWheelProgressDialog(0, "正在压缩中...", true, new Callback2() {
            @Override
            public void onCancel() {
                view.showCloseProgressClick();
            }
        });
        // The directory constant is joined directly with the name, so name "clip" gives
        // INTERNAL_VIDEO_COMPRESS_DIR + "clip.mp4".
        String outPath = PathConstants.INTERNAL_VIDEO_COMPRESS_DIR + name + ".mp4";
        addDisposable(Observable.create(emitter -> transcode(path, outPath, width, height, frameRate, bitRate, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(item -> {
                    // transcode emits only Integer progress values and one String path, in that
                    // order.
                    if (item instanceof Integer) {
                        view.showWheelProgressDialog((Integer) item, "正在压缩中...");
                    } else {
                        view.closeWheelProgressDialog();
                        view.onCompressResult(saveResult(path, (String) item, width, height));
                    }
                }, e -> {
                    e.printStackTrace();
                    view.closeWheelProgressDialog();
                    // Runs for every error, cancel included, so no half-written MP4 is left
                    // behind.
                    FileUtils.delete(outPath);
                    // A cancel is recognised only by the message of the ServerException that
                    // transcode throws; both strings must stay identical, or a cancel is reported
                    // as a failure.
                    if ("取消压缩".equals(e.getMessage())) {
                        view.showToast("取消压缩");
                    } else {
                        view.showToast("压缩失败：" + e.getMessage());
                    }
                }));
    }

    public void cancelCompress() {
        cancelled = true;
    }

    /**
     * VIP users get the result copied into the album, and that copy is the one reported.
     */
    public final CompressResult saveResult(String sourcePath, String outPath, int width, int height) {
        String resultPath = outPath;
        if (AppConfig.isVip()) {
            // Swaps the directory prefix, e.g. INTERNAL_VIDEO_COMPRESS_DIR + "clip.mp4" becomes
            // EXTERNAL_VIDEO_COMPRESS_DIR + "clip.mp4"; the internal file stays where it is.
            resultPath = outPath.replace(PathConstants.INTERNAL_VIDEO_COMPRESS_DIR, PathConstants.EXTERNAL_VIDEO_COMPRESS_DIR);
            FileUtils.copy(outPath, resultPath);
        }
        // The media scan covers the reported file: the album copy for VIP users, the internal
        // output otherwise.
        view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(resultPath))));
        // Both sizes are the file lengths in bytes, read after the copy, so for VIP users the
        // result size is that of the album copy.
        return new CompressResult(resultPath, new File(sourcePath).length(), new File(resultPath).length(), width, height);
    }

    /**
     * Decodes every frame, keeps frameRate of each second's frames (never more than the source
     * has), scales them to width x height (0 keeps the source size) and encodes them at about
     * bitRate bits per second. Emits the progress in percent, then the output path.
     */
    public final void transcode(String path, String outPath, int width, int height, int frameRate, int bitRate, ObservableEmitter<Object> emitter) throws Exception {
        // Makes sure the file and its folders exist before a writable channel is opened on it.
        FileUtils.createOrExistsFile(outPath);
        // try-with-resources closes both channels on cancel or error too, before the subscriber
        // deletes the output.
        try (SeekableByteChannel in = NIOUtils.readableChannel(new File(path));
             SeekableByteChannel out = NIOUtils.writableChannel(new File(outPath))) {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            // At least 1, so the progress division works when the track reports no frame count.
            int total = Math.max(1, meta.getTotalFrames());
            // Frames per second from the frame count over the duration in seconds: 300 frames over
            // 10.0 s gives 30; with no duration it falls back to 25.
            int sourceRate = meta.getTotalDuration() > 0 ? (int) Math.round(total / meta.getTotalDuration()) : 25;
            // The requested rate never exceeds the source: asking for 60 fps from a 30 fps source
            // gives 30, and 0 or less keeps 30.
            int outRate = frameRate > 0 ? Math.min(frameRate, sourceRate) : sourceRate;
            Size sourceSize = meta.getVideoCodecMeta().getSize();
            // & ~1 clears the lowest bit, rounding down to an even size as 4:2:0 chroma needs: 721
            // becomes 720.
            int outWidth = (width > 0 ? width : sourceSize.getWidth()) & ~1;
            int outHeight = (height > 0 ? height : sourceSize.getHeight()) & ~1;
            Size outSize = new Size(outWidth, outHeight);
            // Number of 16x16 macroblocks, rounded up on each side: 1280x720 gives 80 x 45 = 3600.
            int macroblocks = ((outWidth + 15) / 16) * ((outHeight + 15) / 16);
            // H264FixedRateControl takes a bit budget per macroblock, here bits per second over
            // frames per second over macroblocks: 1,000,000 / 25 / 3600 = 11 after integer
            // division, and never below 1. bitRate 0 or less uses the encoder's default.
            H264Encoder encoder = bitRate > 0
                    ? new H264Encoder(new H264FixedRateControl(Math.max(1, bitRate / outRate / macroblocks)))
                    : H264Encoder.createH264Encoder();
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            // The track is declared YUV420J, which is why each frame is converted to that color
            // space before encoding.
            MuxerTrack track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(outSize, ColorSpace.YUV420J));
            // Created on the first frame that needs scaling and reused afterwards, so every frame
            // is taken to have the first scaled frame's size.
            BicubicResampler resampler = null;
            Picture picture;
            int read = 0;
            int written = 0;
            while ((picture = grab.getNativeFrame()) != null) {
                if (cancelled) {
                    throw new ServerException("取消压缩");
                }
                // Cropping first makes the later size comparison use the visible picture.
                if (picture.getCrop() != null) {
                    picture = picture.cropped();
                }
                if (picture.getColor() != ColorSpace.YUV420J) {
                    Picture converted = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.YUV420J);
                    Transform transform = ColorUtil.getTransform(picture.getColor(), ColorSpace.YUV420J);
                    transform.transform(picture, converted);
                    picture = converted;
                }
                // Frame n is kept when it starts a new output frame: n * outRate / sourceRate.
                if ((long) read * outRate / sourceRate >= written) {
                    // With sourceRate 30 and outRate 15, read 0 gives 0 >= 0 and is kept, read 1
                    // gives 0 < 1 and is skipped, and read 2 gives 1 >= 1 and is kept. The long
                    // cast keeps read * outRate from overflowing.
                    Picture scaled = picture;
                    if (picture.getWidth() != outWidth || picture.getHeight() != outHeight) {
                        if (resampler == null) {
                            resampler = new BicubicResampler(new Size(picture.getWidth(), picture.getHeight()), outSize);
                        }
                        scaled = Picture.create(outWidth, outHeight, ColorSpace.YUV420J);
                        resampler.resample(picture, scaled);
                    }
                    // A new buffer per frame, sized from the encoder's estimate for this picture.
                    ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(scaled));
                    VideoEncoder.EncodedFrame frame = encoder.encodeFrame(scaled, buffer);
                    // Timestamps count frames: pts and frame number are written, with timescale
                    // outRate and duration 1, so frame n starts at n / outRate seconds.
                    track.addFrame(Packet.createPacket(frame.getData(), written, outRate, 1, written,
                            frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                    written++;
                }
                read++;
                // Capped at 99, so 100 percent is signalled only by the path that follows.
                emitter.onNext(Math.min(99, read * 100 / total));
            }
            // Writes the MP4 index; without it the output cannot be played.
            muxer.finish();
        }
        // Emitted after the channels have closed, so the file is complete when saveResult reads
        // and copies it.
        emitter.onNext(outPath);
        emitter.onComplete();
    }
}
