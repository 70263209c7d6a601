package app.util3;

import app.config4.PathConstants;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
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
     * @return 7z命令字符串
     */
    public static String buildCompressCommand(String inputFilePath, String outputFilePath, String type) {
        return String.format("7z a -t%s '%s' '%s'", type, outputFilePath, inputFilePath);
    }

    /**
     * 构建多文件压缩命令
     * @param filePaths 文件路径列表
     * @param outputFilePath 输出文件路径
     * @param type 压缩类型
     * @return 7z命令字符串
     */
    public static String buildCompressListCommand(List<String> filePaths, String outputFilePath, String type) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("7z a ");
        cmd.append("-t" + type + " ");
        cmd.append("'" + outputFilePath + "' ");
        for (String path : filePaths) {
            cmd.append("'" + path + "' ");
        }
        return cmd.toString();
    }

    /**
     * 构建ZIP压缩命令
     * @param itemsToExport 要压缩的文件列表
     * @param destination 目标路径
     * @param password 密码（可为空）
     * @param compressLevel 压缩级别
     * @param bolus 分卷大小
     * @return 7z命令字符串
     */
    public static String buildZipCommand(List<String> itemsToExport, String destination,
                                         String password, int compressLevel, int bolus) {
        StringBuilder zipCommand = new StringBuilder();
        zipCommand.append("7z a -tzip ");
        String txtFile= PathConstants.getTempDir()+System.currentTimeMillis()+".txt";
        String logFile = PathConstants.getTempDir()+"log.txt";
        File txtFile2=new File(txtFile);
        FileUtils.delete(logFile);
        FileUtils.createOrExistsFile(txtFile);
        FileUtils.createOrExistsFile(logFile);
        zipCommand.append("'" + destination + "'");
        new StringBuilder().append("FileUtils.isFileExists(logFile):").append(FileUtils.isFileExists(logFile));

        for (String dir : itemsToExport) {
            zipCommand.append(" '" + dir + "'");
        }
        if (!TextUtils.isEmpty(password))
            zipCommand.append(" '-p" + password + "'");

        if (0 != bolus)
            zipCommand.append(" -v" + bolus + "m");
        zipCommand.append(" -mx" + compressLevel);
        new StringBuilder().append("ZipCommand length:").append(zipCommand.toString().length());
        return zipCommand.toString();
    }

    /**
     * 构建加密压缩命令
     * @param inputFilePath 输入文件路径
     * @param outputFilePath 输出文件路径
     * @param password 密码
     * @param type 压缩类型
     * @return 7z命令字符串
     */
    public static String buildEncryptedCompressCommand(String inputFilePath, String outputFilePath,
                                                       String password, String type) {
        return String.format("7z a -t%s '-p%s'  '%s' '%s'", type, password, outputFilePath, inputFilePath);
    }

    /**
     * 构建加密多文件压缩命令
     * @param filePaths 文件路径列表
     * @param outputFilePath 输出文件路径
     * @param password 密码
     * @param type 压缩类型
     * @return 7z命令字符串
     */
    public static String buildEncryptedListCommand(List<String> filePaths, String outputFilePath,
                                                   String password, String type) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("7z a ");
        cmd.append("-t" + type + " ");
        cmd.append("'-p" + password + "' ");
        cmd.append("'" + outputFilePath + "' ");
        for (String path : filePaths) {
            cmd.append("'" + path + "' ");
        }
        return cmd.toString();
    }

    /**
     * 构建目录压缩命令
     * @param dirname 目录名
     * @param type 压缩包名称
     * @param currentDir 未使用
     * @return 7z命令字符串
     */
    public static String buildDirectoryCompressCommand(String dirname, String type, String currentDir) {
        return String.format("7z a  %s .\\%s\\* ", type, dirname);
    }

    /**
     * 构建解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @return 7z命令字符串
     */
    public static String buildExtractCommand(String inputFilePath, String outputDirectoryPath) {
        return String.format("7z x '%s' '-o%s' -aoa", inputFilePath, outputDirectoryPath);
    }

    /**
     * 构建带密码的解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @param password 密码
     * @return 7z命令字符串
     */
    public static String buildExtractWithPasswordCommand(String inputFilePath, String outputDirectoryPath,
                                                         String password) {
        return String.format("7z x '-p%s' '%s' '-o%s' -aoa", password, inputFilePath, outputDirectoryPath);
    }

    /**
     * 构建简单解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @return 7z命令字符串
     */
    public static String buildSimpleExtractCommand(String inputFilePath, String outputDirectoryPath) {
        return String.format("7z x  '%s' '-o%s' -aoa", inputFilePath, outputDirectoryPath);
    }

    /**
     * 构建带密码的解压命令
     * @param inputFilePath 输入文件路径
     * @param outputDirectoryPath 输出目录路径
     * @param password 密码
     * @return 7z命令字符串
     */
    public static String buildExtractWithPasswordAltCommand(String inputFilePath, String outputDirectoryPath,
                                                            String password) {
        return String.format("7z x '-p%s' '%s' '-o%s' -aoa", password, inputFilePath, outputDirectoryPath);
    }
}
