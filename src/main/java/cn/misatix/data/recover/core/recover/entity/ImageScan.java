/*
 * Mutable holder pairing a scan state with an integer progress value; both fields are public and
 * also reachable through getters and setters. The constructor sets neither, so the state starts as
 * null and progress as 0 until a setter runs.
 */
package cn.misatix.data.recover.core.recover.entity;

/**
 * 扫描状态
 *
 */
public class ImageScan {



    public ImageScanState imageScanState; // 扫描状态
    public int progress; // 进度

    public ImageScan() {
    }

    public ImageScanState getImageScanState() {
        return imageScanState;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Setters return this instance, so state and progress can be set in one chained expression.
     */
    public ImageScan setImageScanState(ImageScanState imageScanState) {
        this.imageScanState = imageScanState;
        return this;
    }

    public ImageScan setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public enum ImageScanState {
        /**
         * 开始扫描
         */
        START_SCAN,
        /**
         * 扫描中
         */
        SCANNING,
        /**
         * 扫描过程中的变更通知
         */
        CHANGE,
        /**
         * 扫描停止
         */
        STOP,
        /**
         * 添加了扫描到的数据
         */
        ADD_DATA,
        /**
         * 扫描结束
         */
        END_SCAN,
        /**
         * 扫描过程中结果校验处理
         */
        CHECK,
        /**
         * 取消扫描
         */
        CANCEL,
        /**
         * 点击了扫描数据
         */
        CLICK
    }

    @Override
    public String toString() {
        // State and progress are joined with no separator, e.g. STOP and 50 give
        // ImageScan{imageScanState=STOPp:50}.
        return "ImageScan{" +
                "imageScanState=" + imageScanState +
                "p:" + progress +
                '}';
    }
}
