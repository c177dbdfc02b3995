/*
 * Starts two activities: the system image-capture screen, and the store screen with a starting
 * position.
 */
package us.renbenix.puzzle.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import us.renbenix.puzzle.module.StoreActivity;

public class LaunchTools {

    public static void startCamera(Context context) {
        // No output location is supplied, and startActivity receives no result back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivity(intent);
    }

    public static void startStore(Context context, int position) {
        // The position is nested in a Bundle, so the receiving activity must first read
        // "key_store_bundle" and then "key_store_position".
        Bundle bundle = new Bundle();
        bundle.putInt("key_store_position", position);
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("key_store_bundle", bundle);
        context.startActivity(intent);
    }
}
