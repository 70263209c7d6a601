package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * Posted when files were imported.
 */
public class ImportFileEvent {
}
