/*
 * Static file-system helpers for recursive delete and copy, and for reading and writing whole
 * files as byte arrays. copyFile and copyDir build on writeFile, which creates missing parent
 * directories and the target file before writing.
 */
package jalverel.zhxit.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    public static void delete(File file) {
        // A path that does not exist is neither a file nor a directory, so nothing happens and no
        // error is reported.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                // Children are removed first because File.delete cannot remove a directory that
                // still has entries.
                for (int i = 0; i < childFiles.length; i++) {
                    FileHelper.delete(childFiles[i]);
                }
                file.delete();
            }
        }
    }

    public static void copyFile(File src, File des) throws IOException{
        FileInputStream fis = new FileInputStream(src);
        int size = fis.available();
        byte[] buffer = new byte[size];
        fis.read(buffer);
        fis.close();
        writeFile(des, buffer, false);
    }

    public static void copyDir(File src, File des) throws IOException{
        // The destination is created even when src has no children, so copying an empty directory
        // yields an empty directory.
        if (!des.exists()) {
            des.mkdirs();
        }
        File[] childFiles = src.listFiles();
        if (childFiles == null || childFiles.length < 1) {
            return;
        }
        for (int i = 0; i < childFiles.length; i++) {
            if (childFiles[i].isDirectory()) {
                copyDir(childFiles[i], new File(des, childFiles[i].getName()));
            } else {
                copyFile(childFiles[i], new File(des, childFiles[i].getName()));
            }
        }
    }

    public static boolean writeFile(File file, byte[] buffer, boolean append) throws IOException{
        File path = file.getParentFile();
        if (!path.exists()) {
            path.mkdirs();
        }
        // Returns false only when the file is missing and createNewFile fails; other failures
        // surface as IOException.
        if (!file.exists()) {
            if (!file.createNewFile()) {
                return false;
            }
        }

        // A null or empty buffer leaves an existing file untouched rather than truncated, even
        // with append false, and still returns true.
        if (buffer != null && buffer.length > 0) {
            FileOutputStream fout = new FileOutputStream(file, append);
            fout.write(buffer);
            fout.flush();
            fout.close();
        }

        return true;
    }

    public static byte[] readFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            byte[] bs = new byte[size];
            fis.read(bs);
            fis.close();
            return bs;
        } catch (Exception e) {
            // Any failure, such as a missing file, yields an empty array rather than null, so
            // readText then returns an empty string.
            return new byte[0];
        }
    }

    public static String readText(File file) {
        // The bytes are decoded with the platform default charset.
        return new String(readFile(file));
    }
}
