/*
 * ImageView that loads an image into itself with Glide in one call. Options, when given, are
 * applied through GlideLoader.build, and a size, when given, overrides the decoded dimensions. The
 * string overloads pass no options.
 */
package us.renbenix.puzzle.appbase.glide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class GlideView extends ImageView {

    public GlideView(Context context) {
        super(context);
    }

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String uri) {
        load(Uri.parse(uri),null,null);
    }

    public void load(String uri,ImageSize imageSize) {
        load(Uri.parse(uri),imageSize,null);
    }


    public void load(Uri uri,ImageSize imageSize,DisplayOptions options) {
        DrawableTypeRequest<Uri> requestCreator = Glide.with(getContext()).load(uri);
        GlideLoader.build(requestCreator,options);
        // Without a size, Glide sizes the image from the view's own dimensions.
        if (imageSize != null) {
            requestCreator.override(imageSize.getWidth(),imageSize.getHeight());
        }
        requestCreator.into(this);
    }
}
