/*
 * Saves a byte array to a file path, creating the folder chain first.
 */
package us.renbenix.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Writes the bytes to the path, creating missing parent folders first.
     */
    public static void saveFile(byte[] data, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // isDirectory is checked first since mkdirs returns false when the folder exists; a bare
        // file name has no parent.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
