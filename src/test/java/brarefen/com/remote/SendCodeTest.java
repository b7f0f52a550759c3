/*
 * Checks the IR codes that RemoteScreen sends through ConsumerIrManager, whose shadow sleeps for
 * the length of each transmission and then records it. CommandManager patterns are counted in
 * carrier cycles and must reach the emitter in microseconds at 38216 Hz. Source buttons send three
 * times, other buttons send once, and a held arrow repeats until it is released.
 */
package brarefen.com.remote;

import static brarefen.com.remote.ShadowConsumerIrManager.transmissions;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendCodeTest {

    @Before
    public void emitterIsIdle() {
        // transmissions is static and shared by every test, so it is emptied before each one.
        transmissions.clear();
    }

    static int[] micros(int[] cycles) {
        int[] pattern = new int[cycles.length];
        // One cycle lasts 1000000/38216, about 26.17 µs, and the cast truncates: 91 cycles give
        // 2381 µs and 23 cycles give 601.
        for (int i = 0; i < cycles.length; i++) pattern[i] = (int) (cycles[i] * (1000000f / 38216));
        return pattern;
    }

    static void assertSent(int[] cycles, int times) {
        assertEquals(times, transmissions.size());
        for (ShadowConsumerIrManager.Transmission sent : transmissions) {
            assertEquals(38216, sent.frequency);
            assertArrayEquals(micros(cycles), sent.pattern);
        }
    }

    static void touch(View view, int action) {
        // Sends a touch at (1, 1) stamped with the current time; idling then lets handlers posted
        // by the touch run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sourceButtonSendsThreeTimesOthersOnce() {
        RemoteScreen screen = LaunchTest.start();
        LaunchTest.ring(screen, "CD 1").performClick();
        // CD 1 must go out three times, each time with the same pattern.
        assertSent(CommandManager.CD1, 3);
        assertEquals(2381, transmissions.get(0).pattern[0]);
        assertEquals(601, transmissions.get(0).pattern[1]);
        transmissions.clear();
        LaunchTest.ring(screen, "MUTE").performClick();
        assertSent(CommandManager.MUTE, 1);
    }

    @Test
    public void powerButtonSendsAmpPowerOnce() {
        LaunchTest.start().powerButton.performClick();
        assertSent(CommandManager.AMP_POWER, 1);
    }

    @Test
    public void heldArrowRepeatsUntilReleasedAndCentreSendsOnce() throws Exception {
        RemoteScreen screen = LaunchTest.start();
        touch(screen.arrowLeft, MotionEvent.ACTION_DOWN);
        // Waits in real time instead of idling the looper, because repeats keep coming while the
        // arrow is held. After release, the count must not grow between this read and the check
        // 200 ms later.
        Thread.sleep(800);
        touch(screen.arrowLeft, MotionEvent.ACTION_UP);
        Thread.sleep(200);
        int sent = transmissions.size();
        assertTrue("sent " + sent, sent >= 3);
        assertSent(CommandManager.bal_left, sent);
        Thread.sleep(200);
        assertEquals(sent, transmissions.size());
        transmissions.clear();
        screen.arrowCenter.performClick();
        assertSent(CommandManager.balance_middle, 1);
    }

    @Test
    public void zeroRepeatSendsOnceAndLeavesTheCallersArray() {
        LaunchTest.start();
        int[] pattern = {91, 23};
        // A repeat count of 0 still sends once, and the caller's cycle array must not be turned
        // into microseconds in place.
        CommandManager.sendCode(pattern, 0);
        assertSent(new int[] {91, 23}, 1);
        assertArrayEquals(new int[] {91, 23}, pattern);
    }
}
