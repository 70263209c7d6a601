package cn.daltaro.zld.compression.unzip.widget;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * 画廊式横向列表：滑动停止时让最近的一项居中。
 */
public class GallerySnapHelper extends LinearSnapHelper {
}
