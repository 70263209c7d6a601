package com.rarlab.rar;

import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for RARLAB's RarJni (a proprietary native library, not served here): lists and
 * extracts RAR (4 and 5) and other archives with 7-Zip-JBinding. libExtract leaves in
 * LibCmdData.code the unrar exit code: 0 done, 2 fatal error, 3 damaged data, 11 wrong password.
 */
public class RarJni {
    public static final int SUCCESS = 0;
    public static final int FATAL_ERROR = 2;
    public static final int CRC_ERROR = 3;
    public static final int BAD_PASSWORD = 11;

    /** One command: the archive, where to extract, the password and which entries ("*" = all). */
    public static class LibCmdData {
        public String arcName;
        public String destPath;
        public String password;
        public String[] fileNames;
        public int code;
    }

    public LibCmdData getUnZipLibCmdData(String arcName, String destPath, String password) {
        LibCmdData data = new LibCmdData();
        data.arcName = arcName;
        data.destPath = destPath;
        data.password = password;
        return data;
    }

    /** The archive's entries; empty when it can't be read. */
    public List<ListItem> getFileListItems(LibCmdData data) {
        List<ListItem> items = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(data.arcName, "r");
             IInArchive archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(file), data.password)) {
            for (ISimpleInArchiveItem entry : archive.getSimpleInterface().getArchiveItems()) {
                ListItem item = new ListItem();
                item.name = entry.getPath();
                item.dir = entry.isFolder();
                item.encrypted = entry.isEncrypted();
                item.size = entry.getSize() == null ? 0 : entry.getSize();
                item.mtime = entry.getLastWriteTime() == null ? 0 : entry.getLastWriteTime().getTime();
                items.add(item);
            }
        } catch (IOException e) {
            items.clear();
        }
        return items;
    }

    public void libExtract(LibCmdData data) {
        List<String> wanted = data.fileNames == null ? null : Arrays.asList(data.fileNames);
        boolean all = wanted == null || wanted.contains("*");
        data.code = SUCCESS;
        try (RandomAccessFile file = new RandomAccessFile(data.arcName, "r");
             IInArchive archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(file), data.password)) {
            for (ISimpleInArchiveItem entry : archive.getSimpleInterface().getArchiveItems()) {
                if (!all && !wanted.contains(entry.getPath())) {
                    continue;
                }
                File target = new File(data.destPath, entry.getPath());
                if (entry.isFolder()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                ExtractOperationResult result;
                try (OutputStream out = new FileOutputStream(target)) {
                    result = entry.extractSlow(bytes -> {
                        try {
                            out.write(bytes);
                        } catch (IOException e) {
                            throw new SevenZipException(e);
                        }
                        return bytes.length;
                    }, data.password == null ? "" : data.password);
                }
                if (result != ExtractOperationResult.OK) {
                    target.delete();
                    data.code = result == ExtractOperationResult.WRONG_PASSWORD ? BAD_PASSWORD
                            : result == ExtractOperationResult.CRCERROR || result == ExtractOperationResult.DATAERROR ? CRC_ERROR
                            : FATAL_ERROR;
                }
            }
        } catch (IOException e) {
            data.code = FATAL_ERROR;
        }
    }
}
