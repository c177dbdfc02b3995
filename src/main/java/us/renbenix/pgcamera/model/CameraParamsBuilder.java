/*
 * Collects a camera's settings by passing each candidate list from the CameraParams static queries
 * to a caller-supplied IPGValueSelector, then builds a CameraParams from the picks. Each select
 * method queries the camera at once, so calling the same one again replaces the earlier pick.
 * build() warns about a missing size or fps range and leaves fields still at -1 unset.
 */
package us.renbenix.pgcamera.model;

import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.common.log.L;

public class CameraParamsBuilder {
   private String     cameraId;
   private PGSize previewSize;
   private PGSize pictureSize;
   private int[]      fpsRange;
   private int        focusMode    = -1;
   private int        exposure     = -1;
   private boolean    enableSound  = false;
   /**
    * Defaults to 0 (FLASH_MODE_OFF), not -1, so build() sets flash off when selectFlashMode was
    * never called.
    */
   private int        flashMode;

   public CameraParamsBuilder(String cameraId) {
      this.cameraId = cameraId;
   }

   public CameraParamsBuilder selectPreviewSize(IPGValueSelector<PGSize> sizeSelector) {
      this.previewSize = sizeSelector.selectValue(CameraParams.getPreviewSizeList(cameraId));
      return this;
   }

   public CameraParamsBuilder selectPictureSize(IPGValueSelector<PGSize> sizeSelector) {
      this.pictureSize = sizeSelector.selectValue(CameraParams.getPictureSizeList(cameraId));
      return this;
   }

   public CameraParamsBuilder selectFpsRange(IPGValueSelector<int[]> rangeSelector) {
      this.fpsRange = rangeSelector.selectValue(CameraParams.getFpsRange(cameraId));
      return this;
   }

   /**
    * The selector may receive an empty list if the lookup failed. It must return non-null, since a
    * null Integer unboxed into the int field throws NullPointerException.
    */
   public CameraParamsBuilder selectFocusMode(IPGValueSelector<Integer> modeSelector) {
      this.focusMode = modeSelector.selectValue(CameraParams.getFocusMode(cameraId));
      return this;
   }

   public CameraParamsBuilder selectExposure(IPGValueSelector<Integer> exposureSelector) {
      this.exposure = exposureSelector.selectValue(CameraParams.getExposure(cameraId));
      return this;
   }

   public CameraParamsBuilder selectFlashMode(IPGValueSelector<Integer> modeSelector) {
      this.flashMode = modeSelector.selectValue(CameraParams.getFlashMode(cameraId));
      return this;
   }

   public CameraParamsBuilder enableSound(boolean enableSound) {
      this.enableSound = enableSound;
      return this;
   }

   public CameraParams build() {
      CameraParams params = new CameraParams(cameraId);

      if (null != previewSize) {
         params.setPreviewSize(previewSize);
      } else {
         L.w("Preview size is NULL!");
      }

      if (null != pictureSize) {
         params.setPictureSize(pictureSize);
      } else {
         L.w("Picture size is NULL!");
      }

      if (null != fpsRange) {
         params.setFpsRange(fpsRange);
      } else {
         L.w("Fps range is NULL!");
      }

      if (-1 != focusMode) {
         params.setFocusMode(focusMode);
      }

      if (-1 != exposure) {
         params.setExposure(exposure);
      }

      if (-1 != flashMode) {
         params.setFlashMode(flashMode);
      }

      params.setEnableSound(enableSound);

      return params;
   }
}
