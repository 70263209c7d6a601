package app.util3;

import app.config4.PathConstants;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 7z命令构建工具类
 * 用于统一构建7z命令行命令，包括压缩、解压、加密等操作
 */
public class SevenZipCommands {

    /**
     * 构建普通压缩命令
     * @param inputFilePath 输入文件路径
     * @param outputFilePath 输出文件路径
     * @param type 压缩类型
     * @return 7z命令的参数列表
     */
    public static String[] buildCompressCommand(String inputFilePath, String outputFilePath, String type) {
        return new String[]{"7z", "a", "-t" + type, outputFilePath, inputFilePath};
    }

    /**
     * 构建多文件压缩命令
     * @param filePaths 文件路径列表
     * @param outputFilePath 输出文件路径
     * @param type 压缩类型
     * @return 7z命令的参数列表
     */
    public static String[] buildCompressListCommand(List<String> filePaths, String outputFilePath, String type) {
        List<String> cmd = new ArrayList<>(Arrays.asList("7z", "a"));
        cmd.add("-t" + type);
        cmd.add(outputFilePath);
        for (String path : filePaths) {
            cmd.add(path);
        }
        return cmd.toArray(new String[0]);
    }

    /**
     * 构建ZIP压缩命令
     * @param itemsToExport 要压缩的文件列表
     * @param destination 目标路径
     * @param password 密码（可为空）
     * @param compressLevel 压缩级别
     * @param bolus 分卷大小
     * @return 7z命令的参数列表
     */
    public static String[] buildZipCommand(List<String> itemsToExport, String destination,
                                         String password, int compressLevel, int bolus) {
        List<String> zipCommand = new ArrayList<>(Arrays.asList("7z", "a", "-tzip"));
        String txtFile= PathConstants.getTempDir()+System.currentTimeMillis()+".txt";
        String logFile = PathConstants.getTempDir()+"log.txt";
        File txtFile2=new File(txtFile);
        FileUtils.delete(logFile);
        FileUtils.createOrExistsFile(txtFile);
        FileUtils.createOrExistsFile(logFile);
        zipCommand.add(destination);
        new StringBuilder().append("FileUtils.isFileExists(logFile):").append(FileUtils.isFileExists(logFile));

        for (String dir : itemsToExport) {
            zipCommand.add(dir);
        }
        if (!TextUtils.isEmpty(password))
            zipCommand.add("-p" + password);

        if (0 != bolus)
            zipCommand.add("-v" + bolus + "m");
        zipCommand.add("-mx" + compressLevel);
        new StringBuilder().append("ZipCommand length:").append(zipCommand.toString().length());
        return zipCommand.toArray(new String[0]);
    }

    /**
     * 构建加密压缩命令
     * @param inputFilePath 输入文件路径
     * @param outputFilePath 输出文件路径
     * @param password 密码
     * @param type 压缩类型
     * @return 7z命令的参数列表
     */
    public static String[] buildEncryptedCompressCommand(String inputFilePath, String outputFilePath,
                                                       String password, String type) {
        return new String[]{"7z", "a", "-t" + type, "-p" + password, outputFilePath, inputFilePath};
    }

    /**
     * 构建加密多文件压缩命令
     * @param filePaths 文件路径列表
     * @param outputFilePath 输出文件路径
     * @param password 密码
     * @param type 压缩类型
     * @return 7z命令的参数列表
     */
    public static String[] buildEncryptedListCommand(List<String> filePaths, String outputFilePath,
                                                   String password, String type) {
        List<String> cmd = new ArrayList<>(Arrays.asList("7z", "a"));
        cmd.add("-t" + type);
        cmd.add("-p" + password);
        cmd.add(outputFilePath);
        for (String path : filePaths) {
            cmd.add(path);
        }
        return cmd.toArray(new String[0]);
    }

    /**
     * 构建目录压缩命令
     * @param dirname 目录名
     * @param type 压缩包名称
     * @param currentDir 未使用
     * @return 7z命令的参数列表
     */
    public static String[] buildDirectoryCompressCommand(String dirname, String type, String currentDir) {
        return new String[]{"7z", "a", type, "./" + dirname + "/*"};
    }

    /**
     * 构建解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @return 7z命令的参数列表
     */
    public static String[] buildExtractCommand(String inputFilePath, String outputDirectoryPath) {
        return new String[]{"7z", "x", inputFilePath, "-o" + outputDirectoryPath, "-aoa"};
    }

    /**
     * 构建带密码的解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @param password 密码
     * @return 7z命令的参数列表
     */
    public static String[] buildExtractWithPasswordCommand(String inputFilePath, String outputDirectoryPath,
                                                         String password) {
        return new String[]{"7z", "x", "-p" + password, inputFilePath, "-o" + outputDirectoryPath, "-aoa"};
    }

    /**
     * 构建简单解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @return 7z命令的参数列表
     */
    public static String[] buildSimpleExtractCommand(String inputFilePath, String outputDirectoryPath) {
        return new String[]{"7z", "x", inputFilePath, "-o" + outputDirectoryPath, "-aoa"};
    }

    /**
     * 构建带密码的解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @param password 密码
     * @return 7z命令的参数列表
     */
    public static String[] buildExtractWithPasswordAltCommand(String inputFilePath, String outputDirectoryPath,
                                                            String password) {
        return new String[]{"7z", "x", "-p" + password, inputFilePath, "-o" + outputDirectoryPath, "-aoa"};
    }
}
