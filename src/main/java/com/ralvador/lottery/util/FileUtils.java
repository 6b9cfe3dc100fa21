/*
 * Small file helpers. One makes a byte-for-byte copy and creates the target's parent directories;
 * the other reports a file's size in whole kilobytes, never less than 1.
 */
package com.ralvador.lottery.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 文件拷贝
     *
     * @param sourcePath 原文件路径
     * @param targetPath 输出文件路径
     * @return 原文件不存在或不可读则返回null，否则返回targetPath
     */
    public static String copyFile(String sourcePath, String targetPath, Boolean cover) {
        // Returns null only when the source is missing, is not a regular file, or cannot be read.
        // Otherwise it returns targetPath, even if the copy threw, because the exception is only
        // logged. An existing target file is overwritten.
        String res = null;
        File inputFile = new File(sourcePath);
        File outputFile = new File(targetPath);
        if (!inputFile.exists()) {
            return res;
        }
        if (!inputFile.isFile()) {
            return res;
        }
        if (!inputFile.canRead()) {
            return res;
        }
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        try {
            java.io.FileInputStream input = new java.io.FileInputStream(inputFile);
            java.io.FileOutputStream output = new java.io.FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = input.read(buffer)) > 0) {//读取输入流，到buffer中，然后写入到文件
                output.write(buffer, 0, byteRead);
            }
            input.close();
            output.close();
        } catch (Exception e) {
            LogUtil.logError("readfile", e.getMessage());
        }
        res = targetPath;
        return res;
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return kb
     */
    public static long getFileSizeKb(File file) {
        // The byte count comes from available() on a newly opened stream. Anything under 1024
        // bytes, including a missing file, reports 1; larger sizes round down, so 2500 bytes gives
        // 2.
        long blockSizeL = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                file.createNewFile();
                blockSizeL = fis.available();
            } else {
                LogUtil.logError("cn.example", "文件不存在");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (blockSizeL < 1024) {
            blockSizeL = 1;
        } else {
            blockSizeL = (blockSizeL / 1024);
        }
        return blockSizeL;
    }

}
