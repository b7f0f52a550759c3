/*
 * Launches RemoteScreen on first run and checks the default ring labels, the size of the arrow pad
 * and the options menu. The start, labels and ring helpers are shared with EditModeTest and
 * SendCodeTest, which find ring buttons by the text they show.
 */
package brarefen.com.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idling
     * then runs work posted during layout.
     */
    static RemoteScreen start() {
        RemoteScreen screen = Robolectric.buildActivity(RemoteScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static List<String> labels(RemoteScreen screen) {
        List<String> names = new ArrayList<>();
        // Children of circleLayout without a btn_name view are skipped, so only labelled buttons
        // are listed, in child order.
        for (int i = 0; i < screen.circleLayout.getChildCount(); i++) {
            TextView label = screen.circleLayout.getChildAt(i).findViewById(R.id.btn_name);
            if (label != null) names.add(label.getText().toString());
        }
        return names;
    }

    static RelativeLayout ring(RemoteScreen screen, String label) {
        for (RelativeLayout button : screen.buttonsOnCircle) {
            if (((TextView) button.findViewById(R.id.btn_name)).getText().toString().equals(label)) return button;
        }
        // Fails the test when no ring button shows label.
        throw new AssertionError("no ring button " + label);
    }

    @Test
    public void firstRunShowsTheEightDefaultLabels() {
        RemoteScreen screen = start();
        // Integer division rounds each inset down: a circleHeight of 601 gives 150 per side and a
        // pad width of 301.
        assertEquals(List.of("MUTE", "H.T.", "MAGIC", "CD 1", "AV 1", "DVD", "AV 2", "CD 2"), labels(screen));
        // The arrow pad is inset by a quarter of the circle on every side.
        assertEquals(screen.circleHeight - screen.circleHeight / 4 * 2, screen.layoutArrows.getWidth());
    }

    @Test
    public void optionsMenuHasSettingsWhichIsHandled() {
        RemoteScreen screen = start();
        Menu menu = new RoboMenu(screen);
        // onCreateOptionsMenu must return true for the menu to be shown, and selecting Settings
        // must report that it was handled.
        assertTrue(screen.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        assertTrue(screen.onOptionsItemSelected(settings));
    }
}
