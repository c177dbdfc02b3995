/*
 * Builds directory and timestamped file paths for saving puzzle photos, choosing the camera
 * subfolder from device brand and model flags that are fixed once when the class loads.
 * getSystemExterPhotoPath and getSystemPhotoPath pick a photo directory under a given root or
 * under the public DCIM folder. getPhotoFilePath and getDataPhotoPath then append a unique file
 * name through getPictureSavePath.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import us.renbenix.edit.sdk.core.utils.TimeUtils;

public class GAdapter {

	public final static String MODEL = Build.MODEL;
	
	private final static String BRAND = Build.BRAND;
	private final static String BRAND_MEIZU = "Meizu";
	
	private final static String MODEL_HTC = "HTC";
	
	private final static String MODEL_M032 = "M032";
	
	public static final boolean IS_MEIZU_DEVICE = BRAND.equals(BRAND_MEIZU);
	
	public static final boolean IS_MEIZU_M032 = IS_MEIZU_DEVICE && MODEL.equals(MODEL_M032);
	
	public static final boolean IS_HUAWEI_U9508 = MODEL.equals("HUAWEI U9508");
	
	public static final boolean IS_LT26I = "LT26i".equals(MODEL);


	public static final boolean IS_HTC_SERIES = MODEL.startsWith(MODEL_HTC);
	
	/**
	 * When set, getPhotopath uses the 100MEDIA subfolder instead of Camera; it is true for any
	 * model string that begins with the MODEL_HTC prefix.
	 */
	private static boolean IS_USE_100MEDIA = IS_HTC_SERIES;
	
	private static final String MODEL_M9 = "M9";
	
	public static final boolean IS_MEIZU_M9 = IS_MEIZU_DEVICE && MODEL.equals(MODEL_M9);
	
	/**
	 * When set, both photo-path methods return the DCIM folder itself, with no subfolder.
	 */
	private static boolean IS_USE_DCIM = IS_MEIZU_M9 || IS_MEIZU_M032;
	
	public static String getSystemExterPhotoPath(String exterSDpath) {
		// The DCIM directory is created if it is absent so the returned path has an existing
		// parent; the chosen subfolder itself is not created here.
		String dcimPath = exterSDpath + File.separator + "DCIM" + File.separator;
		File file = new File(dcimPath);
		if(!file.exists()) {
			file.mkdirs();
		}
		return getPhotopath(dcimPath);
	}
	
	private static String getPhotopath(String dcimPath) {
		String filePath = dcimPath;
		if(!IS_USE_DCIM) {
			if(IS_USE_100MEDIA) {
				filePath += "100MEDIA" + File.separator;
			} else {
				filePath += "Camera" + File.separator;
			}
		} 
		return filePath;
	}
	
	/**
	 * Unlike getPhotopath, this never picks 100MEDIA: it yields DCIM/Camera/, or plain DCIM/ when
	 * IS_USE_DCIM is set.
	 */
	public static String getSystemPhotoPath() {
		String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
		if (!IS_USE_DCIM) {
			photoPath += "Camera" + File.separator;
		}
		return photoPath;
	}

	public static String getDataPath(Context context) {
		String dataCollectionPath = context.getFilesDir().getAbsolutePath()
				+ File.separator + "collection" + File.separator;
		return dataCollectionPath;
	}
	
	public static String getPhotoFilePath() {
		String sysPhotoPath = getSystemPhotoPath();
		return getPictureSavePath(System.currentTimeMillis(), sysPhotoPath);
	}

	public static String getDataPhotoPath(Context context) {
		String dataPath = getDataPath(context);
		return getPictureSavePath(System.currentTimeMillis(), dataPath);
	}
	
	/**
	 * Adds a trailing separator if one is missing, then names the file "puzzle_" plus the time
	 * formatted down to milliseconds plus ".jpg", so two calls in the same millisecond give the
	 * same path.
	 */
	private static String getPictureSavePath(long time, String photoFilePath) {
		String photopath = photoFilePath;
		String curTime = TimeUtils.getStringDate(time, "yyyy-MM-dd-HH-mm-ss-SSS");
		if (!photopath.endsWith(File.separator)) {
			photopath += File.separator;
		}
		String photoName = "puzzle_" +  curTime + ".jpg".replaceAll(" ", "-");
		return photopath + photoName;
	}
}
