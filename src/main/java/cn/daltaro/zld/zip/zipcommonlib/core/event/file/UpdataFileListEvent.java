package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * Posted when a file list has to be reloaded.
 */
public class UpdataFileListEvent {
}
