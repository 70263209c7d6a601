/*
 * Builds argument arrays for a 7z command-line tool to create and extract archives, and prepares
 * the files those commands read. The zip builder first runs the source paths through
 * collectUniqueFiles, which copies any file whose name repeats into the temp directory under a new
 * name made by buildUniqueFileName and copyFile. It then writes the kept paths to a list file and
 * passes that file to 7z as @list. clearDirectory empties a folder of its direct entries.
 */
package app.archive2;

import android.text.TextUtils;
import app.config4.PathConstants;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveUtils {
    
    
    /**
     * Deletes only direct children; File.delete fails on non-empty subfolders, so those remain,
     * and the delete results are ignored.
     */
    public static void clearDirectory(String directory) {
        File dir = new File(directory);
        if (dir.exists() && dir.isDirectory()) {
            // 获取文件夹下所有文件和子文件夹
            File[] files = dir.listFiles();
            for (File file : files) {
                // 删除文件（非空文件夹不会被删除）
               
                    file.delete();
                
            }
        }
    }
    
    /**
     * FileOutputStream creates or truncates dest. Returns false on any IOException, which can
     * leave a partly written dest.
     */
    public static boolean copyFile(File source, File dest) {
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, and only length bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    // 构建普通压缩命令
    public static String[] buildCompressCommand(String resultPath, String folderPath, String fileType) {
        // A fileType of "7z" gives the switch "-t7z". Each argument is its own array element, so
        // paths with spaces need no quoting.
        return new String[]{"7z", "a", "-t" + fileType, resultPath, folderPath};
    }
    
    
    
    // 构建普通文件列表压缩命令
    public static String[] buildArchiveListCommand(List<String> filePaths, String resultPath, String fileType) {
        // Switches come before the archive path; 7z treats every entry after resultPath as an
        // input.
        List<String> commandBuilder = new ArrayList<>(Arrays.asList("7z", "a"));
        commandBuilder.add("-t" + fileType);
        commandBuilder.add(resultPath);
        
        for (String filePath : filePaths) {
            commandBuilder.add(filePath);
        }
        
        return commandBuilder.toArray(new String[0]);
    }
    
    public static String[] buildZipCommand(List<String> filePaths, String resultPath, String pwd, int level, int unitSize) {
        List<String> commandBuilder = new ArrayList<>(Arrays.asList("7z", "a", "-tzip"));
        
        // 添加分卷大小参数
        if (unitSize != 0) {
            commandBuilder.add("-v" + unitSize + "m");
        }
        
        // 添加压缩级别
        commandBuilder.add("-mx" + level);
        
        // 添加密码（如果有）
        if (!TextUtils.isEmpty(pwd)) {
            commandBuilder.add("-p" + pwd);
        }
        
        // The timestamp gives each call made in a different millisecond its own list file.
        String filterPath =PathConstants.getTempDir() + System.currentTimeMillis() + ".txt";
        String FilterPath =PathConstants.getTempDir() + "log" + ".txt";
        
        String txtPath =  filterPath;
        File txtFile = new File(txtPath);
        
        FileUtils.delete(FilterPath);
        FileUtils.createOrExistsFile(txtPath);
        FileUtils.createOrExistsFile(FilterPath);
        // 添加结果文件路径（但不写入到txt）
        commandBuilder.add(resultPath);
        
        // 收集并去重文件路径
        List<String> uniquePaths = collectUniqueFiles(filePaths, PathConstants.getTempDir());
        
        // 写入文件列表到txt（只写入源文件路径，不写入结果路径）
        for (String path : uniquePaths) {
            // Paths are appended one per line, and a path that no longer exists at this point is
            // left out.
            if (FileUtils.isFileExists(path)) {
                FileIOUtils.writeFileFromString(txtFile, path + "\n", true);
            }
        }
        
        FileIOUtils.readFile2String(txtFile.toString());
        
        // 通过 @列表文件 传入待压缩文件
        commandBuilder.add("@" + txtPath);
        
        return commandBuilder.toArray(new String[0]);
    }
    /**
     * The password is attached directly to -p, because 7z expects switch values with no space.
     */
    public static String[] buildEncryptedCommand(String resultPath, String folderPath, String pwd, String fileType) {
        return new String[]{"7z", "a", "-t" + fileType, "-p" + pwd, resultPath, folderPath};
    }
    
    // 构建加密文件列表压缩命令
    public static String[] buildEncryptedListCommand(List<String> filePaths, String resultPath, String pwd, String fileType) {
        List<String> commandBuilder = new ArrayList<>(Arrays.asList("7z", "a"));
        commandBuilder.add("-t" + fileType);
        commandBuilder.add("-p" + pwd);
        commandBuilder.add(resultPath);
        
        for (String filePath : filePaths) {
            commandBuilder.add(filePath);
        }
        
        return commandBuilder.toArray(new String[0]);
    }  // 将所有文件添加到压缩包
    public static String[] buildAddAllCommand(String resultPath, String folderPath, String fileType) {
        // 7z expands the wildcard itself, so the folder's contents are added without the folder as
        // a top-level entry.
        return new String[]{"7z", "a", "-t" + fileType, resultPath, folderPath + "/*"};
    }
    
    
    
    
    // 构建普通解压命令（无空格版本）
    public static String[] buildExtractCommand(String path, String resultPath) {
        // -aoa overwrites existing files without prompting, and -o takes the output folder
        // attached with no space.
        return new String[]{"7z", "x", path, "-o" + resultPath, "-aoa"};
    }
    
    // 构建加密解压命令（无空格版本）
    public static String[] buildEncryptedExtractCommand(String path, String resultPath, String pwd) {
        return new String[]{"7z", "x", "-p" + pwd, path, "-o" + resultPath, "-aoa"};
    }
    
    // 构建普通解压命令（带空格版本）
    public static String[] buildExtractSpacedCommand(String path, String resultPath) {
        return new String[]{"7z", "x", path, "-o" + resultPath, "-aoa"};
    }
    
    // 构建加密解压命令（带空格版本）
    public static String[] buildEncryptedExtractSpacedCommand(String path, String resultPath, String pwd) {
        return new String[]{"7z", "x", "-p" + pwd, path, "-o" + resultPath, "-aoa"};
    }
    
    // 收集并去重文件路径，重名文件复制到临时目录并改名
    public static List<String> collectUniqueFiles(List<String> filePaths, String tempDir) {
        List<String> uniqueFiles = new ArrayList<>();
        File tempDirFile = new File(tempDir);
        
        
        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }
        
        // Counts each base name seen so far. The first file with a name keeps its original path,
        // and later ones are copied to tempDir under a suffixed name. For example, a second
        // "a.txt" has count 2 and becomes "a_1_<millis>.txt".
        Map<String, Integer> fileNameCount = new HashMap<>();
        
        for (String filePath : filePaths) {
            File sourceFile = new File(filePath);
            
            // 只处理存在且可读的文件和文件夹（文件夹由7z连同内容一起压缩）
            if (!sourceFile.exists() || !sourceFile.canRead()) {
                // Missing or unreadable paths are skipped before counting, so they never raise a
                // name's count.
                continue;
            }
            
            String fileName = sourceFile.getName();
            
            fileNameCount.put(fileName, fileNameCount.getOrDefault(fileName, 0) + 1);
            
            
            int count = fileNameCount.get(fileName);
            if (count > 1) {
                String newFileName = buildUniqueFileName(sourceFile, count);
                File destFile = new File(tempDirFile, newFileName);
                
                // If the copy fails, the duplicate is left out of the result. A folder fails here,
                // because FileInputStream cannot open a directory.
                if (copyFile(sourceFile, destFile)) {
                    uniqueFiles.add(destFile.getAbsolutePath());
                }
            } else {
                uniqueFiles.add(filePath);
            }
        }
        
        return uniqueFiles;
    }
    
    /**
     * A count of 1 returns the name unchanged. A name without a dot gets only "_<count-1>", so
     * "README" with count 3 becomes "README_2". A dotted name also gets a millisecond stamp before
     * its extension, and ".env" has its dot at index 0, which gives "_1_<millis>.env".
     */
    public static String buildUniqueFileName(File sourceFile, int count) {
        String fileName = sourceFile.getName();
        int lastDotIndex = fileName.lastIndexOf(".");
        
        if (lastDotIndex == -1) {
            // 没有扩展名
            return count == 1 ? fileName : fileName + "_" + (count - 1);
        } else {
            String name = fileName.substring(0, lastDotIndex);
            String extension = fileName.substring(lastDotIndex);
            return count == 1 ? fileName : name + "_" + (count - 1) + "_" + System.currentTimeMillis() + extension;
        }
    }
    
    
}
