/*
 * Checks that MainActivity places ten slots (views tagged "button") in circleLayout and that a
 * resize of parent replaces them. After the height is set to 400 and the looper idles,
 * circleHeight must differ and the arrow pad must be resized to match. The count must still be
 * ten, so the old slots were removed rather than added to.
 */
package brarefen.com.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Counts only children tagged "button"; other children of circleLayout are ignored.
     */
    static int slots(MainActivity activity) {
        int slots = 0;
        for (int i = 0; i < activity.circleLayout.getChildCount(); i++) {
            if ("button".equals(activity.circleLayout.getChildAt(i).getTag())) slots++;
        }
        return slots;
    }

    @Test
    public void placesTenSlotsAndReplacesThemOnAResize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.parent, activity.parent.getId());
        assertEquals(10, slots(activity));
        assertEquals(activity.circleHeight - activity.circleHeight / 4 * 2, activity.layoutArrows.getWidth());
        int circle = activity.circleHeight;
        // A new fixed height forces a fresh layout pass, which the idle below lets run.
        activity.parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(circle, activity.circleHeight);
        assertEquals(10, slots(activity));
        assertEquals(activity.circleHeight - activity.circleHeight / 4 * 2, activity.layoutArrows.getWidth());
    }
}
