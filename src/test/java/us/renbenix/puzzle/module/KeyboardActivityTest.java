/*
 * Starts KeyboardActivity with an intent that names KeyboardEditView as its UI, "Hello" as its
 * text and red as its colour, then checks that the edit field shows both. The field is then set to
 * "Hello there", confirm is clicked and the main looper is drained. Of the events an
 * EventObservable observer received, the first must be a TextChangeEvent and the last a
 * TextConfirmEvent, both carrying the new text, and the soft keyboard must not be visible.
 */
package us.renbenix.puzzle.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.view.keyboard.BaseEditView;
import us.renbenix.puzzle.module.view.keyboard.KeyboardEditView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The text entry screen: it shows the text in the colour it is given, and sends what is typed and
 * confirmed as events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyboardActivityTest {

    /**
     * Every object EventObservable passes to mObserver, in delivery order; the test reads only the
     * first and the last.
     */
    private final List<Object> mEvents = new ArrayList<>();
    private final Observer mObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            mEvents.add(arg);
        }
    };

    @After
    public void tearDown() {
        // EventObservable outlives the test, so an observer left registered would record events
        // from later tests; java.util.Observable's deleteObserver does nothing for an observer
        // that was never added.
        EventObservable.getInstance().deleteObserver(mObserver);
    }

    @Test
    public void typedTextIsSentInTheGivenColourAndConfirmed() {
        ViewTools.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardActivity.class);
        intent.putExtra(KeyboardActivity.KEYBOARD_UI_KEY, KeyboardEditView.class.getName());
        intent.putExtra(KeyboardActivity.KEYBOARD_TEXT_KEY, "Hello");
        intent.putExtra(KeyboardActivity.KEYBOARD_COLOR_KEY, Color.RED);
        ActivityController<KeyboardActivity> controller = Robolectric.buildActivity(KeyboardActivity.class, intent).setup();
        KeyboardActivity activity = controller.get();
        // The observer is added after setup, so events posted while the activity is created are
        // not recorded, and index 0 is the first event caused by the edit below.
        EventObservable.getInstance().addObserver(mObserver);

        EditText edit = (EditText) activity.findViewById(R.id.keyboard_base_edit);
        assertEquals("Hello", edit.getText().toString());
        assertEquals(Color.RED, edit.getCurrentTextColor());

        edit.setText("Hello there");
        activity.findViewById(R.id.keyboard_confirm).performClick();
        // Draining the main looper runs any work the click posted, so events sent from it arrive
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mEvents.get(0) instanceof BaseEditView.TextChangeEvent);
        assertEquals("Hello there", ((BaseEditView.TextChangeEvent) mEvents.get(0)).text);
        // Other events may come between the first and the last; only the two ends are checked.
        Object last = mEvents.get(mEvents.size() - 1);
        assertTrue(last instanceof KeyboardEditView.TextConfirmEvent);
        assertEquals("Hello there", ((KeyboardEditView.TextConfirmEvent) last).text);
        // confirmed with no soft keyboard up (a hardware keyboard), none is brought up
        assertFalse(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        controller.pause().stop().destroy();
    }
}
