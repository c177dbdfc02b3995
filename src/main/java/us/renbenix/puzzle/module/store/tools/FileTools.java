/*
 * Static file helpers built on java.io: read or write a whole file as text, copy an app asset to
 * disk, create folders, and extract a zip archive. unzip passes every entry through resolveEntry,
 * which rejects paths that canonicalise outside the target location, then creates folders with
 * dirChecker and streams the bytes with copyStream. Entry paths are joined by plain string
 * concatenation, so a location without a trailing separator runs straight into the entry name.
 */
package us.renbenix.puzzle.module.store.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.renbenix.common.log.L;

public class FileTools {

    public static final String TAG = FileTools.class.getSimpleName();

    /**
     * Reads the whole file into memory in 1 KB chunks and decodes it with the platform default
     * charset, the same charset writeText encodes with.
     */
    public static String readText(String path) throws Exception{
        byte []b= new byte[1024];
        int len;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        FileInputStream is = new FileInputStream(path);
        while((len = is.read(b)) != -1) {
            byteStream.write(b, 0, len);
        }
        close(is);
        return byteStream.toString();
    }

    /**
     * With append true the text goes after the existing content; with false the file is truncated
     * first.
     */
    public static void writeText(String content,String path,boolean append) throws Exception{
        FileOutputStream os = new FileOutputStream(path, append);
        os.write(content.getBytes());
        close(os);
    }

    @SuppressWarnings("all")
    public static void unzip(String zipFile, String location) {
        int BUFFER_SIZE = 8 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        File outFile = null;
        BufferedOutputStream fout = null;

        try {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            while ((ze = zis.getNextEntry()) != null) {
                L.d(TAG,"Unzipping " + ze.getName());

                // A directory entry only creates its folder, and resolveEntry throws before that
                // if the name escapes location.
                if(ze.isDirectory()) {
                    resolveEntry(location, ze.getName());
                    dirChecker(location, ze.getName());
                } else {
                    String name = ze.getName();
                    File target = resolveEntry(location, name);
                    // A zip may list a file without a separate entry for its folder, so the folder
                    // part of the name is created first; for example "img/a.png" creates "img".
                    if(name.contains("/")){
                        int index = name.lastIndexOf("/");
                        String dir = name.substring(0,index);
                        resolveEntry(location, dir);
                        dirChecker(location, dir);
                    }
                    // outFile stays set while the entry is written so that the finally block can
                    // delete a half-written file after an I/O error; it is cleared once the copy
                    // completes.
                    outFile = target;
                    fout = new BufferedOutputStream(new FileOutputStream(outFile));

                    copyStream(zis, fout, buffer, BUFFER_SIZE);

                    zis.closeEntry();
                    fout.close();
                    fout = null;

                    outFile = null;
                }
            }
            zis.close();
            zis = null;
        } catch(IOException e) {
            L.e(TAG,e.getMessage());
            // The error is logged and rethrown unchecked, so callers need not declare IOException
            // but still see the failure.
            throw new RuntimeException(e);
        } finally {
            // a partly written file is removed
            if (outFile != null) {
                try {
                    outFile.delete();
                } catch (Exception ignore) {
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ignore) {
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (Exception ignore) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {
                }
            }

        }
    }

    public static void copyStream(InputStream is, OutputStream os, byte[] buff, int size) throws IOException {
        int len;
        try{
            // Copies until end of stream, reading at most size bytes at a time, so size must not
            // exceed buff.length; on a ZipInputStream, end of stream means the end of the current
            // entry.
            while((len = is.read(buff,0,size)) != -1){
                os.write(buff,0,len);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    public static void copyAssetsFileTo(Context context,String assetPath,File descFile) throws IOException{
        L.i(TAG, "copy from asserts: " + assetPath + " to: " + descFile.getAbsolutePath());
        AssetManager am = context.getAssets();
        File parent;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        // The parent folder is created first, and failing to create it throws; errors inside the
        // copy below are logged and not rethrown.
        parent = descFile.getParentFile();
        if(parent != null && !checkFolder(parent)) {
            throw new IOException("Create Folder("+parent.getAbsolutePath()+") Failed!");
        }

        try {
            int len;
            byte[] b = new byte[8 * 1024];
            bis = new BufferedInputStream(am.open(assetPath, AssetManager.ACCESS_BUFFER));
            try {
                bos = new BufferedOutputStream(new FileOutputStream(descFile));
                while ((len = bis.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                bos.flush();
            } finally {
                close(bos);
            }
        } catch (Exception e) {
            L.e(TAG,e.getMessage());
        } finally {
            close(bis);
        }
    }

    public static boolean checkFolder(String path){
        if(path == null) {
            return false;
        }
        return checkFolder(new File(path));
    }

    /**
     * True when dir already is a directory or mkdirs creates it along with any missing parents;
     * false for null, or when the path is taken by a file or creation fails.
     */
    public static boolean checkFolder(File dir){
        if(dir == null) {
            return false;
        }

        if(dir.isDirectory()){
            return true;
        }
        if(dir.mkdirs()){
            return true;
        }
        return false;
    }

    public static void close(InputStream is) throws IOException {
        if(is != null) {
            is.close();
        }
    }

    public static void close(OutputStream os) throws IOException {
        if(os != null) {
            os.close();
        }
    }

    /**
     * Example: location "/data/out/" with name "../etc/x" canonicalises to "/data/etc/x", which
     * lacks the prefix "/data/out/", so an IOException is thrown.
     */
    private static File resolveEntry(String location, String name) throws IOException {
        File file = new File(location + name);
        String base = new File(location).getCanonicalPath();
        // The separator is added to base only when location ended with one or is empty, so a
        // sibling such as "/data/outside" cannot pass as inside "/data/out/"; the second test
        // below accepts a target that equals the location itself.
        if ((location.isEmpty() || location.endsWith("/") || location.endsWith(File.separator))
                && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = file.getCanonicalPath();
        if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return file;
    }

    /**
     * A failure to create the folder is only logged, so the caller carries on and any later write
     * into it fails on its own.
     */
    private static void dirChecker(String location, String dir) {
        File f = new File(location + dir);
        if (!f.isDirectory()) {
            if(!f.mkdirs()){
                L.e(TAG,"Create dir failed!");
            }
        }
    }

}
