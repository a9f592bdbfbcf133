package cn.weldetro.common.utils;

/**
 * 文件工具: FileUtils.createFile under the name that the profile image screen uses.
 */
public class FileHelper extends FileUtils {
}
