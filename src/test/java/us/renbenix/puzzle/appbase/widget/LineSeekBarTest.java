/*
 * Checks that a LineSeekBar built from XML attributes takes its max and starting progress from
 * them, and that a tap animates the progress to the tapped spot. A listener records its calls as
 * strings in mEvents, so the test can compare their order. The bar is measured and laid out at 200
 * px wide before any touch, because the tap's x position becomes progress only against that width.
 * After the tap, the test draws, advances the main looper past clickScrollTime, and draws again
 * before it reads the events and the final progress.
 */
package us.renbenix.puzzle.appbase.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.renbenix.puzzle.bappbase.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LineSeekBarTest {

    /**
     * Listener calls in the order they arrive, as "down", "changed n" and "up n"; the final
     * assertion compares the whole list.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void seekBarReadsItsRangeAndAnimatesATapToTheTappedProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "10")
                .addAttribute(R.attr.progress, "3")
                .addAttribute(R.attr.progressDrawable, "@drawable/ic_stub")
                .addAttribute(R.attr.progressBgDrawable, "@drawable/ic_empty")
                .addAttribute(R.attr.thumbDrawable, "@drawable/ic_error")
                .addAttribute(R.attr.clickScrollTime, "100")
                .build();
        // The view is built straight from the attribute set and never attached to a window, so the
        // test drives measure, layout, touch and draw by hand.
        LineSeekBar seekBar = new LineSeekBar(activity, attrs);
        seekBar.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override public void onSeekDown() { mEvents.add("down"); }
            @Override public void onSeekChanged(int progress) { mEvents.add("changed " + progress); }
            @Override public void onSeekUp(int progress) { mEvents.add("up " + progress); }
        });
        // An exact 200 px width makes the tap position easy to work out: x = 160 is 160 / 200 of
        // the track.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST));
        seekBar.layout(0, 0, 200, seekBar.getMeasuredHeight());
        // The progress attribute is in effect before any touch.
        assertEquals(3, seekBar.getProgress());

        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and the same x, so the bar sees a tap and not a drag.
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 5, 0));
        seekBar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 160, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        // Draws once before the looper runs and twice after it has gone 200 ms, twice the 100 ms
        // clickScrollTime. The expected events show progress reaching 8 only after that time.
        seekBar.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        seekBar.draw(canvas);
        seekBar.draw(canvas);

        // The tap reports "up" twice: first with the old progress 3 when the finger lifts, then
        // with 8. With max 10, 160 / 200 of the track gives 8. No "changed" entry is expected.
        assertEquals(java.util.Arrays.asList("down", "up 3", "up 8"), mEvents);
        assertEquals(8, seekBar.getProgress());
    }
}
