/*
 * Drives RemoteScreen under Robolectric through edit mode. The top right button toggles edit mode,
 * and a ring button then opens an editor whose name field or icon grid sets that button's label.
 * Save or cancel restarts the activity, so the stored label is checked in a fresh instance.
 * Helpers find the editor and the grid by position as the last views added, read stored
 * preferences and follow the restart intent. Other tests cover the logo's two behaviours, the glow
 * on a pressed ring label and how initNames treats names already stored.
 */
package brarefen.com.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    /**
     * Advances the main looper's clock by three seconds, which runs tasks due now and also tasks
     * posted with a delay that falls within that time; a plain idle() would leave delayed work
     * pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Starts on the normal screen and clicks the top right button, which assertEditMode shows is
     * the edit button.
     */
    static RemoteScreen startInEditMode() {
        RemoteScreen screen = LaunchTest.start();
        screen.topRightButton.performClick();
        idle();
        return screen;
    }

    /**
     * In edit mode a click on the ring button that shows label opens its editor instead of sending
     * a code.
     */
    static RemoteScreen openEditor(String label) {
        RemoteScreen screen = startInEditMode();
        LaunchTest.ring(screen, label).performClick();
        idle();
        return screen;
    }

    /**
     * The editor is taken to be the last child added to parent, so this holds only while it is
     * open and nothing was added after it.
     */
    static ViewGroup editor(RemoteScreen screen) {
        return (ViewGroup) screen.parent.getChildAt(screen.parent.getChildCount() - 1);
    }

    /**
     * The icon grid is likewise the editor's last child; each of its children is a row
     * LinearLayout of icon views.
     */
    static LinearLayout iconGrid(RemoteScreen screen) {
        return (LinearLayout) editor(screen).getChildAt(editor(screen).getChildCount() - 1);
    }

    /**
     * Robolectric records which resource a drawable was inflated from, so selectors and logos can
     * be compared with R.drawable ids.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Returns "" when key has no stored string.
     */
    static String stored(String key) {
        return ApplicationContext.getAppContext().retrieveStringFromPreff(key, "");
    }

    /**
     * Whether key was saved as an icon: a flag stored under PREFFS_BUTTONS plus the button key,
     * false when it was never set.
     */
    static boolean isIcon(String key) {
        return ApplicationContext.getAppContext().retrieveBoolFromPreff(CommandManager.PREFFS_BUTTONS + key, false);
    }

    /**
     * Save and cancel relaunch the screen: the current activity finishes and a new RemoteScreen is
     * started. That same intent is used here to build the new instance, so the test continues in
     * it.
     */
    static RemoteScreen restarted(RemoteScreen screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemoteScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        RemoteScreen again = Robolectric.buildActivity(RemoteScreen.class, next).setup().get();
        idle();
        return again;
    }

    static void assertEditMode(RemoteScreen screen, boolean edit) {
        // Each check pairs the edit value with the normal one: with edit true it expects
        // STATE_EDIT, the save selector, a visible cancel button and the dimming layer attached to
        // parent.
        assertEquals(edit ? RemoteScreen.LayoutState.STATE_EDIT : RemoteScreen.LayoutState.STATE_NORMAL, RemoteScreen.currentState);
        assertEquals(edit ? R.drawable.save_selector : R.drawable.right_button_selector, resId(screen.topRightButton.getDrawable()));
        assertEquals(edit ? View.VISIBLE : View.INVISIBLE, screen.topLeftButton.getVisibility());
        assertEquals(edit, screen.alphaLayer != null && screen.alphaLayer.getParent() == screen.parent);
        int outlines = 0;
        for (int i = 0; i < screen.buttonsOnCircle.size(); i++) {
            RelativeLayout button = screen.buttonsOnCircle.get(i);
            // Ring buttons are dimmed to 0.3 alpha while editing and are fully opaque otherwise.
            assertEquals(edit ? 0.3f : 1f, button.getAlpha(), 0.001f);
            // The last eight outlines in buttonsOnCircleWhite pair by index with the ring buttons.
            // Outlines not attached to parent are skipped rather than failed, and the count below
            // checks how many were attached.
            ImageView outline = screen.buttonsOnCircleWhite.get(screen.buttonsOnCircleWhite.size() - 8 + i);
            if (outline.getParent() != screen.parent) continue;
            outlines++;
            int[] buttonAt = new int[2], outlineAt = new int[2];
            button.getLocationOnScreen(buttonAt);
            outline.getLocationOnScreen(outlineAt);
            // An attached outline must sit exactly over its button on screen.
            assertArrayEquals(buttonAt, outlineAt);
        }
        // All eight outlines are expected in edit mode and none in normal mode.
        assertEquals(edit ? 8 : 0, outlines);
        // The edit / save button stays where it can be tapped.
        assertTrue(screen.topRightButton.getX() >= 0);
        assertTrue(screen.topRightButton.getX() + screen.topRightButton.getWidth() <= screen.parent.getWidth());
    }

    @Test
    public void editButtonEntersEditModeAndSaveOrCancelLeavesIt() {
        // The right button saves and the left button cancels, and both must return to the normal
        // layout.
        RemoteScreen screen = startInEditMode();
        assertEditMode(screen, true);
        screen.topRightButton.performClick();
        idle();
        assertEditMode(screen, false);
        screen.topRightButton.performClick();
        idle();
        assertEditMode(screen, true);
        screen.topLeftButton.performClick();
        idle();
        assertEditMode(screen, false);
    }

    @Test
    public void ringButtonInEditModeOpensTheEditor() {
        RemoteScreen screen = startInEditMode();
        // Power and centre carry a code but no name to edit.
        screen.powerButton.performClick();
        screen.arrowCenter.performClick();
        // Neither click may leave edit mode or open an editor.
        assertEditMode(screen, true);
        LaunchTest.ring(screen, "AV 1").performClick();
        idle();
        // A ring button with a name moves the screen to STATE_EDIT_BUTTON.
        assertEquals(RemoteScreen.LayoutState.STATE_EDIT_BUTTON, RemoteScreen.currentState);
        ViewGroup editor = editor(screen);
        // Child 0 of the editor previews the button with its label and child 2 is the name field;
        // both start from the current name.
        assertEquals("AV 1", ((TextView) editor.getChildAt(0).findViewById(R.id.btn_name)).getText().toString());
        assertEquals("AV 1", ((TextView) editor.getChildAt(2)).getText().toString());
        LinearLayout grid = iconGrid(screen);
        int icons = 0;
        for (int row = 0; row < grid.getChildCount(); row++) {
            int inRow = ((LinearLayout) grid.getChildAt(row)).getChildCount();
            // The first five rows hold seven icons and any later row holds five. With 40 in all,
            // that is five full rows of 7 (35) and one row of 5.
            assertEquals(row < 5 ? 7 : 5, inRow);
            icons += inRow;
        }
        assertEquals(40, icons);
    }

    @Test
    public void savedNameIsStoredAndShownAfterRestart() {
        RemoteScreen screen = openEditor("MUTE");
        ((TextView) editor(screen).getChildAt(2)).setText("Television");
        // Pressing the top right button in the editor saves the typed name.
        screen.topRightButton.performClick();
        assertEquals("Television", stored(CommandManager.BUTTON_MUTE));
        assertFalse(isIcon(CommandManager.BUTTON_MUTE));
        TextView label = LaunchTest.ring(restarted(screen), "Television").findViewById(R.id.btn_name);
        // After the restart a text label is drawn at 10, while an icon label is drawn at 24.
        assertEquals(10f, label.getTextSize(), 0.01f);
    }

    /**
     * Native graphics mode makes Paint.hasGlyph check glyphs in the loaded font.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedIconIsStoredAndShownInTheIconFont() {
        RemoteScreen screen = openEditor("DVD");
        ((LinearLayout) iconGrid(screen).getChildAt(1)).getChildAt(3).performClick();
        // Picking the fourth icon of the second row stores its Eject string at once, without a
        // save click, and marks the button as an icon.
        assertEquals(IconUtil.Eject, stored(CommandManager.BUTTON_DVD));
        assertTrue(isIcon(CommandManager.BUTTON_DVD));
        RemoteScreen again = restarted(screen);
        TextView label = LaunchTest.ring(again, IconUtil.Eject).findViewById(R.id.btn_name);
        assertEquals(24f, label.getTextSize(), 0.01f);
        // The label must use the very Typeface object that the new screen loaded as fontIcons.
        assertSame(again.fontIcons, label.getTypeface());
        Paint paint = new Paint();
        paint.setTypeface(again.fontIcons);
        for (String icon : IconUtil.iconsList) {
            // The first character of every icon string must exist in the icon font; the failure
            // message gives that character in hex.
            assertTrue(Integer.toHexString(icon.charAt(0)), paint.hasGlyph(icon));
        }
    }

    @Test
    public void cancelInTheEditorKeepsTheOldName() {
        RemoteScreen screen = openEditor("MAGIC");
        ((TextView) editor(screen).getChildAt(2)).setText("Other");
        // Cancel in the editor drops the edited text and restarts the screen.
        screen.topLeftButton.performClick();
        assertEquals("MAGIC", stored(CommandManager.BUTTON_MAGIC));
        // ring throws when no button shows MAGIC, so the call itself is the check.
        LaunchTest.ring(restarted(screen), "MAGIC");
    }

    @Test
    public void logoOpensTheVendorPageOrTogglesItsColourInEditMode() {
        RemoteScreen screen = LaunchTest.start();
        // In normal mode the logo opens the vendor page.
        screen.logoBottom.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor-site.example/", view.getDataString());
        assertEquals(R.drawable.logo_flat, resId(screen.logoBottom.getDrawable()));
        // The flat logo is shown tinted by a colour filter.
        assertNotNull(screen.logoBottom.getDrawable().getColorFilter());
        screen.topRightButton.performClick();
        idle();
        screen.logoBottom.performClick();
        // In edit mode each click swaps the logo between gold and flat and stores logo_blue. The
        // default passed in each read is the opposite of the expected value, so the assertion
        // proves a value was written.
        assertEquals(R.drawable.logo_gold, resId(screen.logoBottom.getDrawable()));
        assertFalse(ApplicationContext.getAppContext().retrieveBoolFromPreff("logo_blue", true));
        screen.logoBottom.performClick();
        assertEquals(R.drawable.logo_flat, resId(screen.logoBottom.getDrawable()));
        assertTrue(ApplicationContext.getAppContext().retrieveBoolFromPreff("logo_blue", false));
        // getNextStartedActivity already consumed the earlier intent, so null shows that no page
        // was opened while editing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pressingARingButtonGlowsItsLabel() {
        RemoteScreen screen = LaunchTest.start();
        RelativeLayout button = LaunchTest.ring(screen, "H.T.");
        TextView label = button.findViewById(R.id.btn_name);
        // ACTION_DOWN gives the label a white glow of positive radius, and ACTION_UP clears it
        // back to radius 0.
        SendCodeTest.touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(label.getShadowRadius() > 0);
        assertEquals(Color.WHITE, label.getShadowColor());
        SendCodeTest.touch(button, MotionEvent.ACTION_UP);
        assertEquals(0f, label.getShadowRadius(), 0f);
    }

    @Test
    public void storedNamesSurviveInitNames() {
        ApplicationContext app = ApplicationContext.getAppContext();
        // initNames runs once to fill in defaults and again after one name is changed. This shows
        // that it keeps stored names, while untouched buttons keep their defaults.
        app.initNames();
        app.putStringToPreff(CommandManager.BUTTON_CD2, "Tape");
        app.initNames();
        assertEquals("Tape", stored(CommandManager.BUTTON_CD2));
        assertEquals("AV 2", stored(CommandManager.BUTTON_AV2));
    }
}
