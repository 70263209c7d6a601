/*
 * Reads and extracts RAR archives with junrar's Archive through a shared instance. Each method
 * opens its own Archive, walks getFileHeaders(), reads each entry's trimmed name and closes the
 * archive in finally. listRarEntries maps headers to FileBean objects and uses countChildren for
 * directory child counts. extractRar writes the archive's entries under an export directory, and
 * extractRarEntry writes only the entries whose name ends with a given path. Caught exceptions are
 * printed and reported as false, a partial list or an empty string.
 */
package app.archive2;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.github.junrar.rarfile.FileHeader;

import util.FileNameUtils;
import app.util3.FileUtils2;
import com.github.junrar.Archive;

public class RarUtils {

    public final static RarUtils instance = new RarUtils();

    public String label = "打印";

    public static RarUtils getInstance() {
        return instance;
    }

    /**
     * 校验是否是RAR文件
     */
    public boolean isValidRar(File archiveFile) {
        boolean result = false;
        Archive archive = null;
        try {
            // Success only means the constructor parsed the file with an empty password without
            // throwing; no entry is read.
            archive = new Archive(archiveFile, "");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (archive != null) {
                    archive.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 计算直接子节点个数
     */
    public final int countChildren(List<FileHeader> headers, String currentPath) {
        // Counts entries directly under currentPath, which should end in "/". With "a/", "a/b.txt"
        // leaves "b.txt" and counts. Directory "a/c/" leaves "c/", which is trimmed to "c" and
        // counts. "a/c/d.txt" leaves "c/d.txt" and is skipped.
        int count = 0;
        for (int i = 0; i < headers.size(); i ++) {
            FileHeader header = headers.get(i);
            String temPath = "";
            // The path comes from getFileNameW() when isUnicode() is true, otherwise from getFileNameString(). It is trimmed so
            // comparisons ignore surrounding spaces.
            if (header.isUnicode()) {
                temPath = header.getFileNameW().trim();
            } else {
                temPath = header.getFileNameString().trim();
            }
            // Entries outside currentPath, and the directory entry itself, are ignored; the match
            // is a plain string prefix test.
            if (temPath.startsWith(currentPath) && !temPath.equals(currentPath)) {
                temPath = temPath.substring(currentPath.length());
                boolean isDir = header.isDirectory();
                // For directories the last character, taken to be the closing "/", is dropped
                // first, so files and folders face the same no-slash test.
                if (isDir) {
                    // 判断是否有子节点
                    temPath = temPath.substring(0, temPath.length() - 1);
                    if (!temPath.contains("/")) {
                        count ++;
                    }
                } else {
                    if (!temPath.contains("/")) {
                        count ++;
                    }
                }
            }
        }
        return count;
    }


    /**
     * 获取rar文件中所有的文件
     */
    public List<FileBean> listRarEntries(File inputFile) {
        Archive archive = null;
        List<FileBean> resList = new ArrayList<>();
        try {
            archive = new Archive(inputFile, "");
            List<FileHeader> headers = archive.getFileHeaders();
            String name;
            String format;
            String path;
            // resList grows as headers are visited, so an exception midway returns the beans built
            // so far.
            for (FileHeader header : headers) {
                int childCount = 0;
                if (header.isUnicode()) {
                    path = header.getFileNameW().trim();
                } else {
                    path = header.getFileNameString().trim();
                }
                long updataTime = header.getMTime().getTime();
                long size = header.getFullUnpackSize();
                if (header.isDirectory()) {
                    // 文件夹
                    name = path.substring(0, path.length() - 1);
                    // Only nested names, which still hold a "/" after the trailing character is
                    // dropped, go through FileNameUtils.getFileName; a top-level "a/" becomes "a"
                    // directly.
                    if (name.contains("/")) {
                        name = FileNameUtils.getFileName(name);
                    }
                    childCount = countChildren(headers, path);
                } else {
                    name = FileNameUtils.getFileName(path);
                }

                String type = "";
                // Directories get the fixed type "directory" and an empty format, while files take
                // category and extension from FileUtils2 using the full entry path.
                if (header.isDirectory()) {
                    type = "directory";
                    format = "";
                } else {
                    type = FileUtils2.getFileCategory(path);
                    format = FileUtils2.getFileExtension(path);
                }
                FileBean fileBean = new FileBean();
                fileBean.setName(name);
                fileBean.setPath(path);
                fileBean.setFileType(type);
                fileBean.setChildCount(childCount);
                fileBean.setSize(size);
                fileBean.setFileFormat(format);
                fileBean.setUpdataTime(updataTime);
                fileBean.setHolderType(0);
                fileBean.setItemType(2);
                resList.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (archive != null) {
                    archive.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resList;
    }

    /**
     * 解压缩
     */
    public String extractRar(String rarPath, String exportPath, String password) {
        File rarFile = new File(rarPath);
        // An empty exportPath falls back to the folder that holds the RAR file.
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = rarFile.getParentFile().getPath();
        }

        String result = "";
        FileOutputStream fos = null;
        Archive archive = null;
        try {
            archive = new Archive(rarFile, password);
            List<FileHeader> headers = archive.getFileHeaders();
            // 导出目录的规范路径，防止条目写到目录之外
            String exportDir = new File(exportPath).getCanonicalPath() + File.separator;
            for (FileHeader header : headers) {
                String entryName = "";
                if (header.isUnicode()) {
                    entryName = header.getFileNameW().trim();
                } else {
                    entryName = header.getFileNameString().trim();
                }
                // Backslashes are turned into "/" before the target file is built, so names using
                // either separator map to nested folders under exportPath.
                entryName = entryName.replace("\\", "/");
                File file = new File(exportPath + "/" + entryName);
                // The trailing separator on exportDir stops a sibling such as "out2" from passing
                // as "out". An entry that resolves to the export folder itself also fails the test
                // and is skipped.
                if (!file.getCanonicalPath().startsWith(exportDir)) {
                    continue;
                }
                if (header.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Missing parents are created, so a file is written even when no directory
                    // entry for its folder came earlier.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    // fos keeps the last stream so that finally can close it if extraction throws
                    // mid-entry; closing an already closed FileOutputStream has no effect.
                    fos = new FileOutputStream(file);
                    archive.extractFile(header, fos);
                    fos.flush();
                    fos.close();
                }
            }

            result = exportPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (archive != null) {
                    archive.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing also turns the result into an empty string, even after a
                // complete extraction.
                result = "";
            }
        }
        return result;
    }

    /**
     * Writes each entry whose name ends with path to exportPath/path, deleting any existing file
     * first. When several entries match, the last one wins; for example, path "b.txt" fits both
     * "b.txt" and "a/b.txt".
     */
    public String extractRarEntry(File inputFile, String exportPath, String path, String password) {
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = inputFile.getParentFile().getPath();
        }

        Archive archive = null;
        FileOutputStream fos = null;
        try {
            archive = new Archive(inputFile, password);
            List<FileHeader> headers = archive.getFileHeaders();
            String exportDir = new File(exportPath).getCanonicalPath() + File.separator;
            for (FileHeader header : headers) {
                String entryPath = "";
                if (header.isUnicode()) {
                    entryPath = header.getFileNameW().trim();
                } else {
                    entryPath = header.getFileNameString().trim();
                }
                if (entryPath.endsWith(path)) {
                    File file = new File(exportPath, path);
                    if (!file.getCanonicalPath().startsWith(exportDir)) {
                        continue;
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    // No folders are created here, so the parent of exportPath/path must already
                    // exist; otherwise createNewFile throws and an empty string is returned.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    archive.extractFile(header, fos);
                    fos.flush();
                    fos.close();
                }
            }

            return exportPath + path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (archive != null) {
                    archive.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
