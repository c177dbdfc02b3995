/*
 * Checks how BaseResultPathActivity turns a camera result into an event. It launches
 * CameraActivity for a result, feeds back a cancel and then a result carrying a "removeUri" extra,
 * and records what EventObservable delivers to an observer added for this test. The cancel must
 * post nothing, and the other result must post exactly one ResultPathEvent whose uri is the parsed
 * extra.
 */
package us.renbenix.puzzle.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.module.camera.CameraActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseResultPathActivityTest {

    @Test
    public void theCameraPhotoResultIsPostedAsAResultPathEventAndACancelIsNot() {
        BaseResultPathActivity activity = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        final List<Object> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                events.add(data);
            }
        };
        // EventObservable is a single shared instance, so the observer is removed in the finally
        // block; left in place, it would keep collecting events from later tests.
        EventObservable.getInstance().addObserver(observer);
        try {
            CameraActivity.startActivityForResult(activity);
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

            // A null data intent with RESULT_CANCELED must not reach the observer.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
            assertTrue(events.isEmpty());

            shadowOf(activity).receiveResult(camera, 16514,
                    new Intent().putExtra("removeUri", "content://media/external/images/media/7"));
            // Exactly one event: the extra's string comes back as a Uri, and Uri.equals compares
            // it with the parsed literal.
            assertEquals(1, events.size());
            assertEquals(Uri.parse("content://media/external/images/media/7"),
                    ((BaseResultPathActivity.ResultPathEvent) events.get(0)).uri);
        } finally {
            EventObservable.getInstance().deleteObserver(observer);
        }
    }
}
