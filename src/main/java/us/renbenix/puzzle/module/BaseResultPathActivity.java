/*
 * Base activity that turns a returned result carrying a "removeUri" extra into a ResultPathEvent
 * posted on the shared EventObservable.
 */
package us.renbenix.puzzle.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.event.EventObservable;

public class BaseResultPathActivity extends BaseActivity {
    @Override
    protected void onCreateImpl(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this one result code is handled. The string extra is parsed and rebuilt into a Uri
        // before the event is posted.
        if (resultCode == 16514) {
            final String uri = data.getStringExtra("removeUri");
            if (uri != null) {
                ResultPathEvent resultPathEvent = new ResultPathEvent();
                resultPathEvent.uri = Uri.parse(uri).buildUpon().build();
                EventObservable.getInstance().setChanged();
                EventObservable.getInstance().notifyObservers(resultPathEvent);
            }
        }
    }

    /**
     * Payload received by observers of EventObservable. uri holds the parsed removeUri value.
     */
    public static class ResultPathEvent {
        public Uri uri;
    }
}
