/*
 * Measures a single file's length, or recursively sums every file under a directory, and renders
 * the result with two decimals in B, KB, MB or GB. getFormattedSize picks the file or directory
 * path. It logs any exception through Logger and then formats 0, because the assignment never
 * completed.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Set of utility methods to retrieve the size of the file or folder.
 *
 */
public class FileSizeUtils
{

    private static final String TAG = FileSizeUtils.class.getSimpleName();

    /**
     * 获取文件夹/文件的大小
     *
     * @param filePath 文件路径
     * @return 文件大小的字符串
     */
    public static String getFormattedSize(String filePath)
    {
        File file = new File(filePath);
        long length = 0L;
        try
        {
            if (file.isDirectory())
                length = getDirectorySize(file);
            else
                length = getFileLength(file);
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.logError(TAG, "获取文件大小失败!");
        }
        return formatFileSize(length);
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     * @throws IOException
     */
    private static long getFileLength(File file) throws IOException
    {
        long size = 0;
        if (file.exists())
        {
            // Opening the stream makes an unreadable file throw, which aborts the whole total; the
            // size itself comes from File.length().
            FileInputStream fis = new FileInputStream(file);
            size = file.length();
            fis.close();
        } else
        {
            // A missing file counts as 0 and is only logged.
            Logger.logError(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    /**
     * 获取文件夹大小
     *
     * @param file
     * @return
     * @throws IOException
     */
    private static long getDirectorySize(File file) throws IOException
    {
        long size = 0;
        // Subdirectories are walked depth-first, and each regular file's length is added to the
        // total.
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isDirectory())
            {
                size += getDirectorySize(fileList[i]);
            } else
            {
                size += getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private static String formatFileSize(long fileS)
    {
        // "#.00" always prints two decimals, e.g. 1536 gives 1.5, printed as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased, because "#.00" would render it as ".00".
        if (fileS == 0)
        {
            return "0B";
        } else if (fileS < 1024)
        {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576)
        {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824)
        {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else
        {
            // Everything from 1073741824 bytes up stays in GB, e.g. 2147483648 gives "2.00GB".
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
