/*
 * Checks ModuleManagerImpl's stack of module views inside a minimal BaseActivity host. Two
 * RecordingModules log their lifecycle callbacks. Pushing the second one for result pauses and
 * idles the first. Back then pops the second, hands its result bundle to the first and resumes it.
 * The popped module is only stopped at first, and is destroyed, detached and removed from the
 * container once the main looper runs.
 */
package us.renbenix.puzzle.appbase.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.BaseActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleManagerImplTest {

    /**
     * A host whose content is a bare FrameLayout, which the manager fills with module views.
     */
    public static class HostActivity extends BaseActivity {
        public FrameLayout container;

        @Override
        protected void onCreateImpl(android.os.Bundle savedInstanceState) {
            container = new FrameLayout(this);
            setContentView(container);
        }

        @Override
        protected void onDestroyImpl() {
        }
    }

    /**
     * Records each lifecycle callback in events and keeps the bundles it was created with and
     * received. result is what it hands back when popped.
     */
    static class RecordingModule extends BaseModuleView {
        final List<String> events = new ArrayList<>();
        Bundle created;
        Bundle result;
        Bundle received;

        @Override
        public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            created = bundle;
            return new FrameLayout(getActivity());
        }

        @Override public void onPauseView() { events.add("pause"); }
        @Override public void onIdleView() { events.add("idle"); }
        @Override public void onAliveView() { events.add("alive"); }
        @Override public void onResumeView() { events.add("resume"); }
        @Override public void onStopView() { events.add("stop"); }
        @Override public void onDestroyView() { events.add("destroy"); }
        @Override public Bundle resultBundle() { return result; }
        @Override public void onModuleResult(Bundle bundle) { received = bundle; events.add("result"); }
    }

    @Test
    public void stacksModulesPassesAResultBackAndTearsDownWhenIdle() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ModuleManagerImpl manager = new ModuleManagerImpl();
        manager.attachActivity(activity, activity.container);
        RecordingModule first = new RecordingModule();
        RecordingModule second = new RecordingModule();
        Bundle args = new Bundle();
        // Bundle here is this package's own type with put and get, not android.os.Bundle.
        args.put("key", 7);

        manager.addModuleView(first, null);
        manager.addModuleViewForResult(second, args);

        assertSame(second, manager.getCurrentModule());
        assertEquals(Integer.valueOf(7), second.created.<Integer>get("key"));
        assertEquals(2, activity.container.getChildCount());
        // containsAll only: this test does not fix the order of pause and idle on the covered
        // module.
        assertTrue(first.events.containsAll(java.util.Arrays.asList("pause", "idle")));

        second.result = new Bundle();
        second.result.put("picked", "done");
        // Cleared so the exact order of callbacks during the pop can be asserted.
        first.events.clear();
        assertTrue(manager.dispatchBackPressed());

        assertSame(first, manager.getCurrentModule());
        assertEquals("done", first.received.get("picked"));
        assertEquals(java.util.Arrays.asList("alive", "result", "resume"), first.events);
        assertTrue(second.events.contains("stop"));
        assertFalse(second.events.contains("destroy"));
        // The popped view stays in the container until the deferred removal runs.
        assertEquals(2, activity.container.getChildCount());

        // Running the main looper performs the teardown that the pop deferred.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(second.events.contains("destroy"));
        assertNull(second.getModuleManager());
        assertEquals(1, activity.container.getChildCount());
        // The remaining child must be the first module's own view.
        assertSame(first.getView(), activity.container.getChildAt(0));
        // Popping the last module tells the host to handle back itself.
        assertFalse(manager.dispatchBackPressed());
    }
}
