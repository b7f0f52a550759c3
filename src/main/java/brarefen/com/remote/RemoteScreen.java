/*
 * Builds and drives a full-screen remote-control screen: a ring of eight round command buttons
 * laid out on a circle, a four-way arrow pad with a centre key, a power key and two top buttons
 * that switch between normal use and editing. Taps send codes through CommandManager, and each
 * arrow repeats its code from a background thread for as long as it stays pressed. The static
 * currentState field, together with stateChange, steers one global-layout listener that sizes the
 * circle, places the ring buttons and builds or tears down the edit overlay. Editing one button's
 * label or icon saves it to preferences and then restarts the activity, so every layout is rebuilt
 * from saved values.
 */
package brarefen.com.remote;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Moves between three states: STATE_NORMAL sends codes, STATE_EDIT dims the ring so a button can
 * be picked, and STATE_EDIT_BUTTON shows the editor for that one button.
 */
public class RemoteScreen extends Activity implements View.OnClickListener {

    /**
     * These drawable ids are never drawn here; they only serve as keys for View.setTag(int,
     * Object), which requires an application resource id as the key.
     */
    private static int PLACEMENT = R.drawable.arrow_normal;
    private static int NAME = R.drawable.button_normal;
    private static int STATE = R.drawable.button_pressed;
    private static int CODE = R.drawable.arrow_selector;
    private static int IDENTIFIER = R.drawable.arrow_tap;
    /**
     * Display density set in onCreate; toPx multiplies by it, so it must be set before any layout
     * code runs, or toPx returns 0.
     */
    public static float DPI;
    private int marginTop = 35;
    /**
     * Static, so it is shared by every instance of the activity; onCreate resets it to
     * STATE_NORMAL each time a new instance starts.
     */
    public static LayoutState currentState;
    View alphaLayer;
    RelativeLayout parent;
    LinearLayout topLayout;
    private View bottomBackground;
    ImageView logoBottom;
    RelativeLayout circleLayout;
    LinearLayout editBckMiddle;
    LinearLayout bottomLayout;
    RelativeLayout layoutArrows;
    ImageView topLeftButton;
    ImageView topRightButton;
    ImageView arrowTop;
    ImageView arrowBottom;
    ImageView arrowLeft;
    ImageView arrowRight;
    ImageView arrowCenter;
    ImageView powerButton;
    public Typeface fontIcons;
    static float leftButtonX;
    static float leftButtonY;
    static float rightButtonX;
    static float rightButtonY;
    private View selectedButtonToEdit;
    private EditText editNameForButton;
    public Typeface buttonTypeface;
    public enum LayoutState {STATE_NORMAL, STATE_EDIT, STATE_EDIT_BUTTON}
    /**
     * Filled by inflateNewButton in the order the buttons are created; the layout listener re-adds
     * each entry to circleLayout on every qualifying pass.
     */
    ArrayList<RelativeLayout> buttonsOnCircle = new ArrayList<>();
    /**
     * White rings shown over the ring buttons in edit mode; they are removed from parent on the
     * way back to normal and in showEditForButton.
     */
    ArrayList<ImageView> buttonsOnCircleWhite = new ArrayList<>();
    /**
     * Forces the next layout pass to rebuild everything even when the circle size has not changed;
     * the layout listener clears it when it finishes.
     */
    public boolean stateChange = false;
    /**
     * Side length of the last circle laid out; 0 at start, so the first layout pass always
     * rebuilds.
     */
    int circleHeight = 0;
    View clickedButton = null;
    /**
     * The -1 values mean nothing is cached yet; switchToEditMode fills them on its first call.
     */
    int cachedButtonWidth = -1;
    float cachedButtonX = -1;

    /**
     * The order matters: names are read from preferences by initButtonsOnCircle, so initNames runs
     * first, and DPI must be known before initLayout measures anything in dp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ApplicationContext) getApplicationContext()).initNames();
        // Both typefaces are loaded once per instance; the layout code switches each label between
        // them.
        buttonTypeface = Typeface.createFromAsset(ApplicationContext.getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        fontIcons = Typeface.createFromAsset(ApplicationContext.getAppContext().getAssets(), "fonts/icons.ttf");
        // Resets the shared state, because a restart from reinitLayout creates a new instance that
        // must begin in normal mode.
        currentState = LayoutState.STATE_NORMAL;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a density of 2.0 makes toPx(20) return 40 pixels.
        DPI = dm.density;
        initLayout();
    }

    /**
     * Inflates the layout, then wires the views, then creates the ring buttons; their sizes and
     * positions are set later by the global-layout listener.
     */
    void initLayout() {
        setContentView(R.layout.activity_remote_screen);
        initViews();
        initButtonsOnCircle();
    }

    /**
     * Looks up the views, brightens their backgrounds, attaches click and touch handlers, tags the
     * arrow, centre and power keys with their command keys, and registers the layout listener that
     * does all the size-dependent work.
     */
    void initViews() {
        parent = (RelativeLayout) findViewById(R.id.parent);
        parent.setBackground(getBrighterDrawable(R.drawable.screen_background, 10));
        bottomBackground = findViewById(R.id.iv_bottom_background);
        bottomBackground.setBackground(getBrighterDrawable(R.drawable.background_bottom_wide, 7));
        circleLayout = (RelativeLayout) findViewById(R.id.circle_layout);
        circleLayout.setBackground(getBrighterDrawable(R.drawable.background_circle, 3));
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        circleLayout.setVisibility(View.VISIBLE);
        topLeftButton = (ImageView) findViewById(R.id.top_left_button);
        topLeftButton.setImageDrawable(getBrighterDrawable(R.drawable.left_button_selector, 5));
        topRightButton = (ImageView) findViewById(R.id.top_right_button);
        topRightButton.setImageDrawable(getBrighterDrawable(R.drawable.right_button_selector, 5));
        layoutArrows = (RelativeLayout) findViewById(R.id.layout_inner_arrows);
        layoutArrows.setBackground(getBrighterDrawable(R.drawable.arrows_bg, 5));
        editBckMiddle = (LinearLayout) findViewById(R.id.middle_empty_layout);
        logoBottom = (ImageView) findViewById(R.id.iv_bottom_logo);
        topLayout.setOnClickListener(this);
        topLeftButton.setOnClickListener(this);
        topRightButton.setOnClickListener(this);
        // Shared by the four arrows: on ACTION_DOWN it marks the view pressed and starts a thread
        // that sends the arrow's code again and again, one send at a time, until the view stops
        // reporting pressed.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // The view's own handling sets pressed only after this listener returns, which
                    // the thread could check first and stop at once.
                    v.setPressed(true);
                    new Thread() {
                        public void run() {
                            while (v.isPressed()) {
                                // The CODE tag is the command key, and codesMapping turns it into
                                // the code that is sent.
                                CommandManager.sendCode(CommandManager.codesMapping.get(v.getTag(CODE)), 1);
                            }
                        }
                    }.start();
                }
                // Returning false lets the view's own touch handling run as well, and that
                // handling updates the pressed state that the thread watches.
                return false;
            }
        };
        arrowTop = (ImageView) findViewById(R.id.arrow_top);
        arrowTop.setTag(CODE, CommandManager.BUTTON_TAG_ARROW_UP);
        arrowBottom = (ImageView) findViewById(R.id.arrow_bottom);
        arrowBottom.setTag(CODE, CommandManager.BUTTON_TAG_ARROW_DOWN);
        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        arrowLeft.setTag(CODE, CommandManager.BUTTON_TAG_ARROW_LEFT);
        arrowRight = (ImageView) findViewById(R.id.arrow_right);
        arrowRight.setTag(CODE, CommandManager.BUTTON_TAG_ARROW_RIGHT);
        arrowTop.setOnTouchListener(touchListener);
        arrowBottom.setOnTouchListener(touchListener);
        arrowLeft.setOnTouchListener(touchListener);
        arrowRight.setOnTouchListener(touchListener);
        arrowCenter = (ImageView) findViewById(R.id.arrow_center);
        arrowCenter.setOnClickListener(this);
        arrowCenter.setTag(CODE, CommandManager.BUTTON_TAG_ARROW_CENTER);
        powerButton = (ImageView) findViewById(R.id.top_icon_background);
        powerButton.setTag(CODE, CommandManager.BUTTON_TAG_POWER);
        powerButton.setOnClickListener(this);
        powerButton.setImageDrawable(getBrighterDrawable(R.drawable.top_layout_selector, 5));
        topRightButton.setTag(STATE, "settings");
        // This listener runs after every layout pass of parent for as long as the activity lives;
        // the check on circle size and stateChange keeps most passes from doing any work.
        final ViewTreeObserver vto = parent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("ON GLOBAL ", "ON GLOBAL RESTART " + currentState.name());
                // The circle gets the parent's height minus two thirds of the top bar and all of
                // the bottom bar. For example, with parent 1600, top 300 (third 100) and bottom
                // 200, that is 1600 - 200 - 200 = 1200.
                int third = topLayout.getHeight() / 3;
                int newCircleHeight = parent.getHeight() - third * 2 - bottomLayout.getHeight();
                // The side is capped at the screen width less 40 dp. With a width of 1080 and DPI
                // 2 the cap is 1080 - 80 = 1000, so the 1200 above becomes 1000.
                newCircleHeight = Math.min(newCircleHeight, getResources().getDisplayMetrics().widthPixels - toPx(40));
                // Rebuilds only when the size differs from the last pass or a state switch asked
                // for it.
                if (newCircleHeight != circleHeight || stateChange) {
                    circleHeight = newCircleHeight;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(circleHeight, circleHeight);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    int x = toPx(20);
                    lp.setMargins(x, x, x, x);
                    circleLayout.setLayoutParams(lp);
                    // getWidth still reports the size from the last completed pass, so the arrows
                    // are sized from circleHeight, the side just set.
                    int marginInner = circleHeight / 4;
                    // With a 1000 px circle the arrow pad gets a margin of 250 px on each side.
                    Log.d("circleLayout.getWidth()", circleLayout.getWidth() + " ** " + marginInner);
                    RelativeLayout.LayoutParams lpInnerCircle = new RelativeLayout.LayoutParams(circleHeight, circleHeight);
                    lpInnerCircle.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // The arrow pad is given the full circle size but sits inside margins of a
                    // quarter of the circle, which keeps it in the centre of the ring.
                    lpInnerCircle.setMargins(marginInner, marginInner, marginInner, marginInner);
                    layoutArrows.setLayoutParams(lpInnerCircle);
                    // On a state switch the ring buttons are taken out first; the loop below adds
                    // them back in fresh.
                    if (stateChange) {
                        for (RelativeLayout b : buttonsOnCircle) {
                            circleLayout.removeView(b);
                        }
                    }
                    // Each ring button is a square of circleHeight / 6.25, so a 1000 px circle
                    // gives 160 px buttons.
                    int btnWidth = (int) (circleHeight / 6.25f);
                    Path myPath = new Path();
                    // The circle's centre is moved up and left by half a button, so the point
                    // found on the path becomes a button's top-left corner and the button's centre
                    // lands on the real ring. With 1000, 160 and DPI 2 the centre is (414, 420)
                    // and the radius is 500 - 80 - 17 = 403, all in integer arithmetic.
                    myPath.addCircle(circleHeight / 2 - btnWidth / 2 - toPx(3), circleHeight / 2 - btnWidth / 2,
                            circleHeight / 2 - btnWidth / 2 - btnWidth / 9, Path.Direction.CW);
                    PathMeasure pm = new PathMeasure(myPath, false);
                    for (RelativeLayout imgButton : buttonsOnCircle) {
                        Log.d("NAME ", (String) imgButton.getTag(NAME));
                        Log.d("CODE ", (String) imgButton.getTag(CODE));
                        // PLACEMENT is a Float fraction of the circle's length, measured from the
                        // point where the path starts; 0.25 is a quarter of the way round.
                        float dist = (Float) imgButton.getTag(PLACEMENT);
                        float[] aCoordinates = {0f, 0f};
                        // getPosTan writes the x and y of the point at that distance into
                        // aCoordinates; the tangent is not needed, so null is passed.
                        pm.getPosTan(pm.getLength() * dist, aCoordinates, null);
                        RelativeLayout.LayoutParams arrLP = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
                        // This replaces the MATCH_PARENT params set in inflateNewButton with a
                        // square of btnWidth.
                        imgButton.setLayoutParams(arrLP);
                        imgButton.setX(aCoordinates[0]);
                        imgButton.setY(aCoordinates[1]);
                        TextView txtV = (TextView) imgButton.findViewById(R.id.btn_name);
                        String txtStr = (String) imgButton.getTag(NAME);
                        txtV.setText(txtStr);
                        // A saved name that is one of the icon glyphs is drawn large in the icon
                        // font; any other name uses the text font at 12, or 10 when it is longer
                        // than 9 characters, so "Television" (10 characters) gets 10.
                        if (IconUtil.iconsList.contains(txtStr)) {
                            txtV.setTextSize(24);
                            txtV.setTypeface(fontIcons);
                        } else {
                            txtV.setTypeface(buttonTypeface);
                            txtV.setTextSize(12);
                            if (txtStr.length() > 9)
                                txtV.setTextSize(10);
                        }
                        // addView throws if the view still has a parent, so a button kept from an
                        // earlier pass is detached first.
                        if (imgButton.getParent() != null) { //it has been added somewhere
                            ((ViewGroup) imgButton.getParent()).removeView(imgButton);
                        }
                        circleLayout.addView(imgButton);
                    }
                    Log.d("ON GLOBAL ", "ON GLOBAL STEP 1");
                    // Entering edit mode: the right button turns into a save button, the left
                    // button slides in, the screen behind is darkened, and each ring button gets a
                    // fading white ring while it dims to 30% opacity.
                    if (currentState == LayoutState.STATE_EDIT) {
                        topRightButton.setImageDrawable(getBrighterDrawable(R.drawable.save_selector, 5));
                        topLeftButton.setVisibility(View.VISIBLE);
                        // Slides the left button in from 500 px off the left edge to x 0 over 450
                        // ms.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(topLeftButton, "x", -500, 0);
                        anim.setDuration(450);
                        anim.start();
                        // This reads the current positions of the top buttons, so it must run
                        // while they are still in their normal places.
                        enableEditOnMiddleLayer();
                        int i = 0;
                        for (RelativeLayout imgButton : buttonsOnCircle) {
                            int[] circlePos = {0, 0};
                            i++;
                            ImageView whiteContour = new ImageView(RemoteScreen.this);
                            whiteContour.setImageResource(R.drawable.edit_circle_small);
                            whiteContour.setLayoutParams(imgButton.getLayoutParams());
                            // Screen coordinates less parent's own place on screen, which is below
                            // the action bar, give x/y inside parent.
                            imgButton.getLocationOnScreen(circlePos);
                            int[] parentPos = {0, 0};
                            parent.getLocationOnScreen(parentPos);
                            whiteContour.setX(circlePos[0] - parentPos[0]);
                            whiteContour.setY(circlePos[1] - parentPos[1]);
                            parent.addView(whiteContour);
                            buttonsOnCircleWhite.add(whiteContour);
                            AlphaAnimation alAnim = new AlphaAnimation(0, 1);
                            alAnim.setDuration(1500);
                            whiteContour.startAnimation(alAnim);
                            // Ring buttons still take taps in edit mode; onClick then opens the
                            // editor for the one that was tapped.
                            imgButton.setAlpha(0.3f);
                        }
                        Log.d("STATE ", "EDIT");
                        // In edit mode a tap on the logo switches it between its two looks; in
                        // normal mode the same tap opens a web page.
                        logoBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchLogo();
                            }
                        });
                    } else {
                        // Normal mode undoes the edit overlay: the right button goes back to its
                        // normal image, the left button is hidden, the dark layer fades out and
                        // the ring buttons return to full opacity.
                        Log.d("STATE ", "NORMAL");
                        topRightButton.setImageDrawable(getBrighterDrawable(R.drawable.right_button_selector, 5));
                        topLeftButton.setVisibility(View.INVISIBLE);
                        disableEditOnMiddleLayer();
                        for (RelativeLayout imgButton : buttonsOnCircle) {
                            imgButton.setAlpha(1f);
                        }
                        // The white rings are taken out of parent here, but the list keeps its
                        // entries.
                        for (ImageView imgWhite : buttonsOnCircleWhite) {
                            parent.removeView(imgWhite);
                        }
                        logoBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_VIEW with an http Uri hands the page to whatever app
                                // handles web links.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://www.vendor-site.example/"));
                                startActivity(i);
                            }
                        });
                        setLogo();
                    }
                    // Cleared last, so a later pass at the same size leaves the layout alone.
                    stateChange = false;
                }
            }
        });
    }

    /**
     * Flips the saved logo_blue flag, which counts as true when it has never been saved, and
     * redraws the logo at once.
     */
    void switchLogo() {
        if (ApplicationContext.getAppContext().retrieveBoolFromPreff("logo_blue", true)) {
            ApplicationContext.getAppContext().putBoolToPreff("logo_blue", false);
        } else {
            ApplicationContext.getAppContext().putBoolToPreff("logo_blue", true);
        }
        setLogo();
    }

    /**
     * With logo_blue true the flat logo is tinted; otherwise the gold image is shown as it is.
     */
    void setLogo() {
        if (ApplicationContext.getAppContext().retrieveBoolFromPreff("logo_blue", true)) {
            Drawable d = getResources().getDrawable(R.drawable.logo_flat);
            // A LightingColorFilter with a multiply of 0 wipes each pixel's own colour, so every
            // pixel takes the added colour while its alpha is kept; the result is a single-colour
            // silhouette.
            d.setColorFilter(new LightingColorFilter(0x00000000, 0xff862d20));
            logoBottom.setImageDrawable(d);
        } else {
            logoBottom.setImageResource(R.drawable.logo_gold);
        }
    }

    /**
     * Records where the top buttons sit, lays a translucent black layer over the screen, then
     * moves both buttons into parent after it so they are drawn above the layer and can still be
     * tapped.
     */
    public void enableEditOnMiddleLayer() {
        leftButtonX = topLeftButton.getX();
        leftButtonY = topLeftButton.getY();
        rightButtonX = topRightButton.getX();
        rightButtonY = topRightButton.getY();
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(topLeftButton.getWidth(), topLeftButton.getHeight());
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(topLeftButton.getWidth(), topLeftButton.getHeight());
        int[] loc = new int[2];
        topRightButton.getLocationOnScreen(loc);
        // rightButtonX is replaced by the screen x here and is only logged; the right button is
        // placed by ALIGN_PARENT_RIGHT below.
        rightButtonX = loc[0];
        Log.d("left button", leftButtonX + " ** " + leftButtonY);
        Log.d("right button", rightButtonX + " ** " + rightButtonY);
        // A plain View with a translucent black background, used only to darken whatever lies
        // beneath it.
        alphaLayer = new View(this);
        alphaLayer.setBackgroundColor(Color.parseColor("#77000000"));
        parent.addView(alphaLayer);
        showAlphaLayer();
        ((ViewGroup) topLeftButton.getParent()).removeView(topLeftButton);
        ((ViewGroup) topRightButton.getParent()).removeView(topRightButton);
        Log.d("left button x ", "" + leftButtonX);
        leftLp.leftMargin = (int) leftButtonX;
        leftLp.topMargin = (int) leftButtonY;
        // The left button is put back at the same x and y it had before it was moved, now as
        // margins inside parent.
        parent.addView(topLeftButton, leftLp);
        rightLp.topMargin = (int) rightButtonY;
        // The right button keeps its old top offset and is pinned to the right edge of parent.
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(topRightButton, rightLp);
    }

    /**
     * Fades the dark layer out and removes it from parent once the fade ends; if there is no
     * layer, nothing happens.
     */
    public void disableEditOnMiddleLayer() {
        hideAlphaLayer(new Runnable() {
            @Override
            public void run() {
                parent.removeView(alphaLayer);
            }
        });
    }

    /**
     * Sets the state first, so the rest of the tap handling in onClick does not also send a code,
     * then clears the ring and logo away and builds the editor for selectedButtonToEdit.
     */
    public void showEditForButton() {
        currentState = LayoutState.STATE_EDIT_BUTTON;
        powerButton.setImageResource(R.drawable.background_top_wide);
        circleLayout.removeAllViews();
        parent.removeView(circleLayout);
        logoBottom.setVisibility(View.GONE);
        for (ImageView whiteBtn : buttonsOnCircleWhite) {
            parent.removeView(whiteBtn);
        }
        createEditButtonLayout();
    }

    /**
     * Builds a full-size panel inside parent: a preview of the chosen button at the top, a text
     * field for a new label with a line under it, an "OR", and a grid of icon glyphs. Each element
     * sits below the one before it through BELOW rules that name the previous element's id.
     */
    public void createEditButtonLayout() {
        RelativeLayout ll = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(layoutParams);
        // The preview is as wide as the top-left button and half as tall, centred across parent,
        // and placed just under the top-left button's saved y; leftButtonY is set by
        // enableEditOnMiddleLayer, which runs when edit mode is entered, before any button can be
        // picked.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(topLeftButton.getWidth(), topLeftButton.getHeight() / 2);
        buttonParams.topMargin = (int) leftButtonY + topLeftButton.getHeight() / 8;
        buttonParams.leftMargin = parent.getWidth() / 2 - topLeftButton.getWidth() / 2;
        RelativeLayout button = (RelativeLayout) getLayoutInflater().inflate(R.layout.edit_button, null);
        button.setLayoutParams(buttonParams);
        ((TextView) button.findViewById(R.id.btn_name)).setText((String) selectedButtonToEdit.getTag(NAME));
        // The preview uses the icon font when the current name is one of the glyphs, matching what
        // the ring shows.
        if (IconUtil.iconsList.contains(selectedButtonToEdit.getTag(NAME))) {
            ((TextView) button.findViewById(R.id.btn_name)).setTypeface(fontIcons);
            ((TextView) button.findViewById(R.id.btn_name)).setTextSize(24);
        } else {
            ((TextView) button.findViewById(R.id.btn_name)).setTypeface(buttonTypeface);
        }
        // The id is needed so that the next view's BELOW rule can point at this one; every view in
        // the chain is given a generated id for the same reason.
        int idd = RelativeLayout.generateViewId();
        button.setId(idd);
        ll.addView(button);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.BELOW, idd);
        txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        txtParams.topMargin = toPx(20);
        TextView selectTextTxt = new TextView(this);
        selectTextTxt.setText("Select Button Text");
        selectTextTxt.setTextColor(Color.argb(255, 24, 150, 178));
        selectTextTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        selectTextTxt.setTypeface(buttonTypeface);
        selectTextTxt.setId(TextView.generateViewId());
        ll.addView(selectTextTxt, txtParams);
        // The text field is 48 dp high and inset on both sides by the width of the top-left
        // button, like the line and the grid below it.
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toPx(48));
        editParams.addRule(RelativeLayout.BELOW, selectTextTxt.getId());
        editParams.topMargin = toPx(20);
        editParams.leftMargin = topLeftButton.getWidth();
        editParams.rightMargin = topLeftButton.getWidth();
        editNameForButton = new EditText(this);
        editNameForButton.setBackgroundColor(Color.TRANSPARENT);
        editNameForButton.setId(EditText.generateViewId());
        editNameForButton.setText((String) selectedButtonToEdit.getTag(NAME));
        editNameForButton.setTextColor(Color.argb(255, 200, 200, 200));
        editNameForButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        editNameForButton.setTypeface(buttonTypeface);
        editNameForButton.setMaxLines(2);
        ll.addView(editNameForButton, editParams);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toPx(1));
        lineParams.addRule(RelativeLayout.BELOW, editNameForButton.getId());
        lineParams.topMargin = toPx(0);
        lineParams.leftMargin = topLeftButton.getWidth();
        lineParams.rightMargin = topLeftButton.getWidth();
        View line = new View(this);
        line.setBackgroundColor(Color.argb(255, 200, 200, 200));
        line.setId(View.generateViewId());
        ll.addView(line, lineParams);
        RelativeLayout.LayoutParams txtOrParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtOrParam.addRule(RelativeLayout.BELOW, line.getId());
        txtOrParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        txtOrParam.topMargin = toPx(20);
        TextView orTxt = new TextView(this);
        orTxt.setText("OR");
        orTxt.setTextColor(Color.argb(255, 24, 150, 178));
        orTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        orTxt.setTypeface(buttonTypeface);
        orTxt.setId(TextView.generateViewId());
        ll.addView(orTxt, txtOrParam);
        RelativeLayout.LayoutParams txtChooseIconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtChooseIconParam.addRule(RelativeLayout.BELOW, orTxt.getId());
        txtChooseIconParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        txtChooseIconParam.topMargin = toPx(10);
        TextView chooseTxt = new TextView(this);
        chooseTxt.setText("Choose an Icon To Display");
        chooseTxt.setTextColor(Color.argb(255, 24, 150, 178));
        chooseTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chooseTxt.setTypeface(buttonTypeface);
        chooseTxt.setId(TextView.generateViewId());
        ll.addView(chooseTxt, txtChooseIconParam);
        LinearLayout gridLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridParams.addRule(RelativeLayout.BELOW, chooseTxt.getId());
        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        gridParams.topMargin = toPx(5);
        gridParams.leftMargin = topLeftButton.getWidth();
        gridParams.rightMargin = topLeftButton.getWidth();
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        gridLayout.setLayoutParams(gridParams);
        int pad = toPx(5);
        // rowPos counts the glyphs placed in the current row; when it is 0 a new horizontal row is
        // started and added to the vertical gridLayout.
        int rowPos = 0;
        LinearLayout rowLayout = null;
        LinearLayout.LayoutParams lpTxtView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTxtView.rightMargin = toPx(2);
        lpTxtView.topMargin = toPx(2);
        // Lays the glyphs out in rows of seven. With 10 glyphs, glyphs 0 to 6 fill the first row
        // (rowPos reaches 7 and wraps to 0 on glyph 6), so glyph 7 opens a second row that holds
        // 7, 8 and 9.
        for (int i = 0; i < IconUtil.iconsList.size(); i++) {
            if (rowPos == 0) {
                rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayout.setLayoutParams(rowLP);
                gridLayout.addView(rowLayout);
            }
            rowPos++;
            if (rowPos == 7) {
                rowPos = 0;
            }
            TextView tv = new TextView(this);
            // One LayoutParams object serves every glyph, so they all share the same margins.
            tv.setLayoutParams(lpTxtView);
            tv.setTypeface(fontIcons);
            tv.setTextSize(24f);
            tv.setPadding(pad, pad, pad, pad);
            tv.setText(IconUtil.iconsList.get(i));
            tv.setTextColor(Color.WHITE);
            rowLayout.addView(tv);
            final String txt = tv.getText().toString();
            // Picking a glyph saves it as the button's name under its IDENTIFIER, sets the
            // per-button flag that marks the name as an icon, and rebuilds the screen.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApplicationContext) getApplicationContext()).putStringToPreff((String) selectedButtonToEdit.getTag(IDENTIFIER), txt);
                    ((ApplicationContext) getApplicationContext()).putBoolToPreff(CommandManager.PREFFS_BUTTONS + selectedButtonToEdit.getTag(IDENTIFIER), true);
                    reinitLayout();
                }
            });
        }
        ll.addView(gridLayout);
        parent.addView(ll);
    }

    /**
     * Brings the power key image and the logo back and fades out the dark layer, then asks parent
     * for a new layout so the layout listener can react.
     */
    public void dismissEditForButton(View button) {
        powerButton.setImageResource(R.drawable.top_layout_selector);
        logoBottom.setVisibility(View.VISIBLE);
        hideAlphaLayer(new Runnable() {
            @Override
            public void run() {
                parent.removeView(alphaLayer);
            }
        });
        parent.requestLayout();
    }

    /**
     * Creates the eight ring buttons. Each one is tagged with PLACEMENT, its fraction of the way
     * round the circle; NAME, its saved label, or "" when none is saved; CODE, its key into
     * CommandManager.codesMapping; and IDENTIFIER, the preference key its label is saved under.
     * inflateNewButton already adds each button to buttonsOnCircle.
     */
    void initButtonsOnCircle() {
        RelativeLayout ll = inflateNewButton();
        // Placements run 0.15, 0.25, 0.35, then 0.55 up to 0.95 in steps of 0.1, so no button sits
        // at 0.45.
        ll.setTag(PLACEMENT, 0.15f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_MUTE, ""));
        ll.setTag(CODE, CommandManager.BUTTON_MUTE);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_MUTE);
        Log.d("MUTE NAME", ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_MUTE, ""));
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.25f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_HT, ""));
        ll.setTag(CODE, CommandManager.BUTTON_HT);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_HT);
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.35f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_MAGIC, ""));
        ll.setTag(CODE, CommandManager.BUTTON_MAGIC);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_MAGIC);
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.55f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_CD1, ""));
        ll.setTag(CODE, CommandManager.BUTTON_CD1);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_CD1);
        ((TextView) ll.findViewById(R.id.btn_name)).setTextColor(Color.rgb(70, 70, 255));
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.65f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_AV1, ""));
        ll.setTag(CODE, CommandManager.BUTTON_AV1);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_AV1);
        ((TextView) ll.findViewById(R.id.btn_name)).setTextColor(Color.rgb(255, 255, 50));
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.75f);
        ll.setTag(NAME, ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_DVD, ""));
        ll.setTag(CODE, CommandManager.BUTTON_DVD);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_DVD);
        ((TextView) ll.findViewById(R.id.btn_name)).setTextColor(Color.rgb(255, 20, 20));
        // AV2 (0.95) is created before CD2 (0.85), so in buttonsOnCircle the two come in the
        // opposite order to their places on the circle.
        String name = ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_AV2, "");
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.95f);
        ll.setTag(NAME, name);
        ll.setTag(CODE, CommandManager.BUTTON_AV2);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_AV2);
        ((TextView) ll.findViewById(R.id.btn_name)).setTextColor(Color.rgb(50, 255, 50));
        name = ((ApplicationContext) getApplicationContext()).retrieveStringFromPreff(CommandManager.BUTTON_CD2, "");
        ll = inflateNewButton();
        ll.setTag(PLACEMENT, 0.85f);
        ll.setTag(NAME, name);
        ll.setTag(CODE, CommandManager.BUTTON_CD2);
        ll.setTag(IDENTIFIER, CommandManager.BUTTON_CD2);
        ((TextView) ll.findViewById(R.id.btn_name)).setTextColor(Color.rgb(255, 165, 20));
    }

    /**
     * Returns the icon font when the flag saved under PREFFS_BUTTONS plus the button's name is
     * true, and the text font when it is false or was never saved.
     */
    private Typeface retrieveTypeface(String name) {
        boolean isIcon = ((ApplicationContext) getApplicationContext()).retrieveBoolFromPreff(CommandManager.PREFFS_BUTTONS + name, false);
        return isIcon ? fontIcons : buttonTypeface;
    }

    /**
     * Inflates one round button without attaching it to a parent, brightens its image, makes it
     * report taps to onClick, and records it in buttonsOnCircle.
     */
    private RelativeLayout inflateNewButton() {
        RelativeLayout.LayoutParams arrLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout imgView = (RelativeLayout) getLayoutInflater().inflate(R.layout.round_button, null);
        ((ImageView) imgView.findViewById(R.id.img)).setImageDrawable(getBrighterDrawable(R.drawable.round_button_selector, 4));
        imgView.setLayoutParams(arrLP);
        imgView.setOnClickListener(this);
        final GlowingTextView tv = (GlowingTextView) imgView.findViewById(R.id.btn_name);
        // Puts a white glow around the label while the finger is down and takes it off on up,
        // cancel or outside.
        imgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        tv.addOuterShadow(toPx(4), 0, 0, Color.WHITE);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tv.clearOuterShadows();
                        break;
                }
                tv.invalidate();
                // Returning false leaves the event to the view, so a tap still arrives at onClick.
                return false;
            }
        });
        buttonsOnCircle.add(imgView);
        return imgView;
    }

    /**
     * Truncates toward zero: with DPI 1.5, toPx(3) gives 4.5 truncated to 4.
     */
    public static int toPx(float sizeInDpi) {
        return (int) (DPI * sizeInDpi);
    }

    /**
     * Starts a new instance of this activity and finishes this one, so onCreate runs again and
     * every label and font is reread from preferences; the startActivity override below adds the
     * fade between the two.
     */
    public void reinitLayout() {
        stateChange = true;
        currentState = LayoutState.STATE_NORMAL;
        Intent restartIntent = new Intent(this, RemoteScreen.class);
        startActivity(restartIntent);
        finish();
    }

    /**
     * Handles every tap on a view whose listener is this activity. Views with a CODE tag may send
     * or open the editor, and the two top buttons move the screen between states.
     */
    @Override
    public void onClick(View v) {
        // Arrow keys never reach this branch through a tap, because their codes are sent from the
        // touch listener's thread.
        if (v.getTag(CODE) != null) {
            // The edit check comes first. showEditForButton moves the state to
            // STATE_EDIT_BUTTON, so the send branch below does not also fire for the same tap.
            // Only ring buttons carry an IDENTIFIER, the key their name is saved under.
            if (currentState == LayoutState.STATE_EDIT && v.getTag(IDENTIFIER) != null) {
                selectedButtonToEdit = v;
                showEditForButton();
            }
            // In normal mode a tap sends its code once, or three times when the code is listed in
            // CommandManager.repeatableCodes.
            if (currentState == LayoutState.STATE_NORMAL) {
                int repeat = 1;
                if (CommandManager.repeatableCodes.contains(v.getTag(CODE)))
                    repeat = 3;
                CommandManager.sendCode(CommandManager.codesMapping.get(v.getTag(CODE)), repeat);
            }
        }
        // The right button has three roles: in edit mode it leaves edit mode, in normal mode it
        // starts edit mode, and in the editor it saves the typed label.
        if (v == topRightButton) // edit
        {
            if (currentState == LayoutState.STATE_EDIT) {
                currentState = LayoutState.STATE_NORMAL;
                Log.d("STATE ", "became normal");
                stateChange = true;
                // Assigning new layout params to parent asks for a new layout pass, and the layout
                // listener then rebuilds the screen in normal mode because stateChange is set.
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                parent.setLayoutParams(ll);
                return;
            }
            if (currentState == LayoutState.STATE_NORMAL) {
                switchToEditMode();
                return;
            }
            // Saves the typed text as the label and sets the icon flag to false, so the name
            // counts as text; an empty field saves an empty label.
            if (currentState == LayoutState.STATE_EDIT_BUTTON) {
                Log.d("SAVE WHAT TEXT ?", editNameForButton.getText().toString());
                Log.d("WHAT BUTTON ?", (String) selectedButtonToEdit.getTag(IDENTIFIER));
                ((ApplicationContext) getApplicationContext()).putStringToPreff((String) selectedButtonToEdit.getTag(IDENTIFIER), editNameForButton.getText().toString());
                ((ApplicationContext) getApplicationContext()).putBoolToPreff(CommandManager.PREFFS_BUTTONS + selectedButtonToEdit.getTag(IDENTIFIER), false);
                reinitLayout();
                return;
            }
        }
        // In the editor the left button discards the edit by restarting; in edit mode it returns
        // to normal mode.
        if (v == topLeftButton) {
            if (currentState == LayoutState.STATE_EDIT_BUTTON) {
                reinitLayout();
            } else {
                currentState = LayoutState.STATE_NORMAL;
                Log.d("STATE ", "became normal");
                stateChange = true;
                dismissEditForButton(topRightButton);
                parent.requestLayout();
            }
        }
    }

    /**
     * Slides the right button out by one width and back. The state switch to edit mode happens at
     * the turning point, so the button's new image is set while it is out of the way.
     */
    void switchToEditMode() {
        // The width and x are read only on the first call, so each later slide starts from the
        // button's first resting place.
        if (cachedButtonWidth == -1) {
            cachedButtonWidth = topRightButton.getWidth();
            cachedButtonX = topRightButton.getX();
        }
        // x runs from X to X plus one width and then back (one repeat, REVERSE), 500 ms each way.
        ObjectAnimator anim = ObjectAnimator.ofFloat(topRightButton, "x", cachedButtonX, cachedButtonX + cachedButtonWidth);
        // Each half lasts 500 ms, so the whole slide takes a second.
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(1);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // onAnimationRepeat runs once, at the turning point after the first 500 ms; the new
            // layout params ask for a layout, and the listener then builds edit mode.
            @Override
            public void onAnimationRepeat(Animator animation) {
                currentState = LayoutState.STATE_EDIT;
                Log.d("STATE ", "became edit");
                stateChange = true;
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                parent.setLayoutParams(ll);
            }
        });
        anim.start();
    }

    /**
     * Fades the dark layer in over 500 ms. clearAnimation stops any fade still running, so the new
     * one starts from fully transparent.
     */
    void showAlphaLayer() {
        if (alphaLayer != null) {
            alphaLayer.clearAnimation();
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(500);
            alphaLayer.startAnimation(anim);
        }
    }

    /**
     * Fades the dark layer out over 500 ms and runs runOnFinish only when the fade ends; with no
     * layer, runOnFinish never runs.
     */
    void hideAlphaLayer(final Runnable runOnFinish) {
        if (alphaLayer != null) {
            alphaLayer.clearAnimation();
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Called when the fade finishes; a null runOnFinish makes it do nothing.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (runOnFinish != null) {
                        runOnFinish.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            alphaLayer.startAnimation(anim);
        }
    }

    /**
     * Returning true lets the menu inflated from menu_remote_screen be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_remote_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is marked as handled but takes no action; other items go to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every activity start made from this screen, including the restart in reinitLayout, uses the
     * fade-in and fade-out transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Brightens a drawable by adding the same amount to each colour channel while keeping the
     * channels' own values, because the multiply is white.
     */
    public Drawable getBrighterDrawable(int drawableId, int percent) {
        Drawable res = getResources().getDrawable(drawableId);
        // The amount is 2.55 times (percent - 2), truncated, and never below 0: a percent of 10
        // adds 20, 5 adds 7, 4 adds 5, 3 adds 2, and 2 or less adds nothing.
        int add = Math.max((int) (2.55f * (percent - 2)), 0);
        res.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Color.rgb(add, add, add)));
        return res;
    }

    /**
     * Builds a colour matrix that stretches the red, green and blue channels away from mid-grey
     * and leaves alpha as it is.
     */
    public ColorMatrixColorFilter getContrastFilter(float contrast) {
        float scale = contrast + 1f;
        // The offset keeps mid-grey (127.5) where it is. With a contrast of 0.5 the scale is 1.5
        // and the offset is -63.75, so 127.5 stays at 127.5, while 255 maps to 318.75, which is
        // then clipped to 255.
        float translate = (-0.5f * scale + 0.5f) * 255;
        float[] array = {scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1f, 0};
        ColorMatrix matrix = new ColorMatrix(array);
        return new ColorMatrixColorFilter(matrix);
    }
}
