/*
 * Lists, extracts and builds ZIP archives with zip4j's ZipFile through a shared instance. The
 * reading methods set the file-name charset to GBK before touching headers, so entry names are
 * decoded with it. listZipEntries maps headers to FileBean objects, using countChildren for
 * directory child counts and dosTimeToDate to turn each packed modification time into
 * milliseconds. unzipFile and unzipEntry extract into a folder that defaults to the download cache
 * directory. zipFiles adds a whole folder to an archive and encrypts it when a password is given.
 * Caught exceptions become false, a partial list or an empty string.
 */
package app.archive2;

import android.os.Environment;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import util.FileNameUtils;
import app.util3.FileUtils2;

public class ZipUtils {

    public final static ZipUtils instance = new ZipUtils();

    public String label = "打印";

    public static ZipUtils getInstance() {
        return instance;
    }

    /**
     * 判断Zip文件是否加密
     */
    public boolean isValidZip(String path) {
        // Returns zip4j's isEncrypted() result: true only for a readable encrypted archive, and
        // false for an empty path, an unencrypted archive or any exception.
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                ZipFile zipFile = new ZipFile(path);
                zipFile.setFileNameCharset("GBK");
                result = zipFile.isEncrypted();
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
        // Follows the same direct-child rule as the RAR version, using raw zip4j names. Under
        // "x/", both "x/y/" and "x/z.txt" count, but "x/y/z.txt" does not.
        int count = 0;
        for (int i = 0; i < headers.size(); i++) {
            FileHeader header = headers.get(i);
            String temPath = header.getFileName();
            if (temPath.startsWith(currentPath) && !temPath.equals(currentPath)) {
                temPath = temPath.substring(currentPath.length());
                boolean isDir = header.isDirectory();
                if (isDir) {
                    // 判断是否有子节点
                    temPath = temPath.substring(0, temPath.length() - 1);
                    if (!temPath.contains("/")) {
                        count++;
                    }
                } else {
                    if (!temPath.contains("/")) {
                        count++;
                    }
                }
            }
        }
        return count;
    }


    // 用于获取dostime的方法
    public final Date dosTimeToDate(int dosTime) {
        // Unpacks the MS-DOS date/time word. Bits 25-31 hold years since 1980, 21-24 the month,
        // 16-20 the day, 11-15 the hour, 5-10 the minute and 0-4 the seconds halved. >>> is an
        // unsigned shift, so a set top bit adds to the year instead of sign-extending.
        int month;
        int date;
        int year;
        int second;
        int hour;
        int minute;
        Calendar c = Calendar.getInstance();//设置日历为当前时间
        year = (dosTime >>> 25) + 1980;
        // Calendar months count from 0, so DOS month 1 becomes 0.
        month = (dosTime >>> 21 & 0x0f) - 1;
        date = (dosTime >>> 16 & 0x1f);

        hour = (dosTime >>> 11 & 0x1f);
        minute = (dosTime >>> 5 & 0x3f);
        // Seconds are stored in two-second steps: a field of 17 gives 34 seconds, so odd seconds
        // never come back.
        second = ((dosTime & 0x1f) * 2);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c.getTime();
    }

    /**
     * 获取zip文件中所有的文件
     */
    public List<FileBean> listZipEntries(File zipFile) {
        List<FileBean> fileBeanList = new ArrayList<>();
        try {
            ZipFile zFile = new ZipFile(zipFile);
            zFile.setFileNameCharset("GBK");
            List<FileHeader> zipFileHeaders = zFile.getFileHeaders();
            String name;
            String format;
            for (FileHeader zipFileHeader : zipFileHeaders) {
                // The test looks at the whole entry path, so only top-level dot names are skipped:
                // ".git/config" is dropped, but "a/.hidden" is listed.
                if (zipFileHeader.getFileName().startsWith(".")) {
                    continue;
                }
                int lastModTime = zipFileHeader.getLastModFileTime();//获得文件上一次修改时间

                // The header holds a DOS-packed date and time, converted here to epoch
                // milliseconds.
                long updataTime = dosTimeToDate(lastModTime).getTime();

                long size = zipFileHeader.getUncompressedSize();
                String path = zipFileHeader.getFileName();
                int childCount = 0;
                if (zipFileHeader.isDirectory()) {
                    // 文件夹
                    name = path.substring(0, path.length() - 1);
                    // As in the RAR listing, the trailing "/" is dropped, and only nested
                    // directory names go through FileNameUtils.getFileName.
                    if (name.contains("/")) {
                        name = FileNameUtils.getFileName(name);
                    }
                    childCount = countChildren(zipFileHeaders, path);
                } else {
                    name = FileNameUtils.getFileName(path);
                }

                String type = "";
                    if (zipFileHeader.isDirectory()) {
                        // 这是个文件夹
                        type = "directory";
                        format = "";
                    } else {
                        type = FileUtils2.getFileCategory(zipFileHeader.getFileName());
                        format = FileUtils2.getFileExtension(zipFileHeader.getFileName());
                    }
                    FileBean fileBean = new FileBean();
                    fileBean.setName(name);
                    fileBean.setPath(zipFileHeader.getFileName());
                    fileBean.setFileType(type);
                    fileBean.setChildCount(childCount);
                    fileBean.setFileFormat(format);
                    fileBean.setSize(size);
                    fileBean.setUpdataTime(updataTime);
                    fileBean.setHolderType(0);
                    fileBean.setItemType(2);

                    // Beans are added as headers are visited, so an exception midway returns those
                    // built so far.
                    fileBeanList.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileBeanList;
    }

    /**
     * 解压文件
     */
    public String unzipFile(String zipPath, String exportPath, String password) {
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        }
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.setFileNameCharset("GBK");
            // The password is applied only when the archive reports encryption; otherwise it is
            // ignored.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }

            File out = new File(exportPath);
            if (!out.exists()) {
                // mkdir makes only the last folder, and its result is not checked.
                out.mkdir();
            }
            zipFile.extractAll(exportPath);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure replaces the returned path with an empty string.
            exportPath = "";
        }
        return exportPath;
    }

    /**
     * 解压缩zip中文件
     */
    public String unzipEntry(String zipPath, String exportPath, String entryPath, String password) {
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        }
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.setFileNameCharset("GBK");
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            // Backslashes become "/" both for the lookup and in the returned path.
            entryPath = entryPath.replace("\\", "/");
            zipFile.extractFile(entryPath, exportPath);
            // exportPath and entryPath are joined with a separator.
            return new File(exportPath, entryPath).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 压缩文件
     */
    public boolean zipFiles(String sourceDir, String zipDestinationPath, String password) {
        {
            try {
                // Encryption settings are added only for a non-empty password, so null or "" gives
                // an unencrypted archive.
                ZipParameters zipParameters = new ZipParameters();
                zipParameters.setCompressionMethod(8);
                zipParameters.setCompressionLevel(5);
                if (!TextUtils.isEmpty(password)) {//在使用密码之前进行加密设置
                    zipParameters.setEncryptFiles(true);
                    zipParameters.setEncryptionMethod(0);
                    zipParameters.setPassword(password);
                }
                // Any exception makes the method return false without printing it, unlike the
                // other methods here.
                new ZipFile(zipDestinationPath).addFolder(new File(sourceDir), zipParameters);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }
}
