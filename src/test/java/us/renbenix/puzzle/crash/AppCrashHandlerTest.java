/*
 * Checks that AppCrashHandler passes an uncaught exception on to the default handler that was
 * installed before it was created. The test puts a recording handler in place, builds the crash
 * handler, and makes it the new default. It then calls it directly with the current thread and a
 * fresh exception, and expects the recorder to have received the same thread and exception
 * objects. The JVM-wide default handler is restored in finally, so other tests keep their own.
 */
package us.renbenix.puzzle.crash;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppCrashHandlerTest {

    @Test
    public void passesTheCrashOnToThePreviousHandler() {
        // Saved so the finally block can put the JVM-wide default handler back even if an
        // assertion fails.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // A two-slot array, since the lambda can only capture an effectively final variable; slot
        // 0 gets the thread and slot 1 the throwable.
        final Object[] seen = new Object[2];
        try {
            // Installed before the crash handler is built, so this is the handler it finds as
            // "previous".
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                seen[0] = t;
                seen[1] = e;
            });
            AppCrashHandler handler = new AppCrashHandler(RuntimeEnvironment.getApplication());
            // Making the crash handler the default shows that it keeps the handler it replaced
            // rather than looking the default up again, which would now find itself.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            RuntimeException crash = new RuntimeException("boom");

            // Called directly, so no thread has to actually die.
            handler.uncaughtException(Thread.currentThread(), crash);

            // assertSame checks identity: the very thread and exception passed in must be
            // forwarded.
            assertSame(Thread.currentThread(), seen[0]);
            assertSame(crash, seen[1]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
