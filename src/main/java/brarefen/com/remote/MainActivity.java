/*
 * Sets up a remote-control screen whose ring of icon buttons is resized to fit the screen once the
 * view tree has been laid out. onCreate records the display density in a static field before
 * initViews runs, because the layout callback converts dp to pixels through toPx. initViews looks
 * up the views, registers this activity as the click listener for the buttons and arrows, and adds
 * a global layout listener. That listener derives the circle's size from the top, bottom and
 * parent heights, resizes the containers, and places evenly spaced ImageViews along a circular
 * path inside the circle layout.
 */
package brarefen.com.remote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MainActivity extends Activity implements View.OnClickListener {


    /**
     * Pixels per dp, read from the default display in onCreate. It stays 0 until then, so toPx
     * returns 0 if called earlier.
     */
    public static float DPI;
    ImageView topLeftButton, topRightButton;
    private int marginTop = 35;
    RelativeLayout parent;
    RelativeLayout circleLayout;
    RelativeLayout layoutArrows;
    LinearLayout topLayout, bottomLayout;
    ImageView arrowTop, arrowBottom, arrowCenter, arrowLeft, arrowRight;
    /**
     * Circle side length from the last rebuild. It starts at 0, so a first layout that yields a
     * height of 0 builds nothing.
     */
    int circleHeight=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_screen);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        DPI = metrics.density;


       // Must run after DPI is assigned, since the layout callback it registers uses toPx for
       // margins and the path offset.
       initViews();


    }

    void initViews(){
        Log.d("step 1", "step 1");
        parent= (RelativeLayout) findViewById(R.id.parent);
        circleLayout=(RelativeLayout) findViewById(R.id.circle_layout);
        topLayout= (LinearLayout) findViewById(R.id.top_layout);
        bottomLayout= (LinearLayout) findViewById(R.id.bottom_layout);
        circleLayout.setVisibility(View.VISIBLE);
        topLeftButton= (ImageView) findViewById(R.id.top_left_button);
        topRightButton= (ImageView) findViewById(R.id.top_right_button);
        layoutArrows= (RelativeLayout) findViewById(R.id.layout_inner_arrows);

        topLayout.setOnClickListener(this);
        topLeftButton.setOnClickListener(this);
        topRightButton.setOnClickListener(this);
        arrowTop= (ImageView) findViewById(R.id.arrow_top);
        arrowTop.setOnClickListener(this);
        arrowBottom= (ImageView) findViewById(R.id.arrow_bottom);
        arrowBottom.setOnClickListener(this);
        arrowLeft= (ImageView) findViewById(R.id.arrow_left);
        arrowLeft.setOnClickListener(this);
        arrowRight= (ImageView) findViewById(R.id.arrow_right);
        arrowRight.setOnClickListener(this);
        arrowCenter= (ImageView) findViewById(R.id.arrow_center);
        arrowCenter.setOnClickListener(this);

        // The listener is never removed, so it runs on every layout pass of the parent, including
        // passes caused by its own setLayoutParams calls.
        final ViewTreeObserver vto = parent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d("ON GLOBAL ", "ON GLOBAL");


                int topHeight = topLayout.getHeight();
                topHeight=topHeight/3;

                int bottomHeight = bottomLayout.getHeight();
                // Only a third of the top layout's height is used, counted twice. For example,
                // with a top of 300, a bottom of 400 and a parent of 1600, the circle is 1600 -
                // 200 - 400 = 1000 px.
                int newCircleHeight= parent.getHeight() - (topHeight * 2) - bottomHeight;
                // Only rebuild the circle when its size actually changed
                if(newCircleHeight!=circleHeight){
                    // Storing the new size before changing layout params matters: the layout pass
                    // those changes trigger recomputes the same height and skips this block, which
                    // stops an endless rebuild.
                    circleHeight=newCircleHeight;
                    RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(circleHeight,circleHeight);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    int margin=toPx(20);
                    lp.setMargins(margin,margin,margin,margin);
                    circleLayout.setLayoutParams(lp);

                    int widthSideButt=topLeftButton.getWidth();
                    // The new height is 60% of the full top layout height. The width keeps the
                    // button's currently measured width.
                    double heightSideButts=0.6*topLayout.getHeight();
                    RelativeLayout.LayoutParams lpLeftRightButt= new RelativeLayout.LayoutParams(widthSideButt, (int) heightSideButts);
                    topLeftButton.setLayoutParams(lpLeftRightButt);

                    // The arrow layout is inset by a quarter of the circle on each side.
                    int inDent=circleHeight/4;
                    RelativeLayout.LayoutParams lpInnerCircle= new RelativeLayout.LayoutParams(circleHeight, circleHeight);
                    lpInnerCircle.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lpInnerCircle.setMargins(inDent,inDent,inDent,inDent);
                    layoutArrows.setLayoutParams(lpInnerCircle);

                    // Remove previously placed buttons; iterate backwards so removals don't shift unvisited children
                    int noChilds=circleLayout.getChildCount();
                    for(int i=noChilds-1; i>=0; i--){
                        if(circleLayout.getChildAt(i)!=null && circleLayout.getChildAt(i).getTag()!=null  && circleLayout.getChildAt(i).getTag().equals("button")){
                            circleLayout.removeView(circleLayout.getChildAt(i));
                            Log.d("CHILD DELETED ", "CHILD DELETED");
                        }
                    }
                    //icons width
                    int btnWidth= (int) (circleHeight/6.25f);
                    // The circle is shifted up and left by half a button, so each point on it
                    // becomes the top-left corner of a button centred on the ring. For example, at
                    // circleHeight 625 and DPI 2, btnWidth is 100, the centre is (256, 262) and
                    // the radius is 312 - 50 - 11 = 251, using integer division.
                    Path myPath = new Path();
                    myPath.addCircle(circleHeight/2-(btnWidth/2)-toPx(3), circleHeight/2-(btnWidth/2), circleHeight/2-(btnWidth/2)-(btnWidth/9), Path.Direction.CW);

                    PathMeasure pm = new PathMeasure(myPath, false);

                    // Place ten buttons evenly along the circle path
                    for(float dist=0.0f; dist<1.0f; dist+=0.1f) {
                        Log.d("DIST ", dist+"");
                        float aCoordinates[] = {0f, 0f};
                        // getPosTan writes the x and y of the point at this fraction of the path
                        // length. The tangent is not requested.
                        pm.getPosTan(pm.getLength() * dist, aCoordinates, null);
                        Log.d("COORD ", aCoordinates[0]+" && "+aCoordinates[1]);
                        RelativeLayout.LayoutParams arrLP= new RelativeLayout.LayoutParams(btnWidth,btnWidth);
                        ImageView imgView=new ImageView(MainActivity.this);
                        imgView.setLayoutParams(arrLP);
                        // This tag is what the removal loop above matches, so buttons from an
                        // earlier size are cleared before new ones are added.
                        imgView.setTag("button");

                        imgView.setX(aCoordinates[0]);
                        imgView.setY(aCoordinates[1]);
                        circleLayout.addView(imgView);

                    }
                }

            }

        });
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicHeight(circleHeight);
        circle.setIntrinsicWidth(circleHeight);
    }

    /**
     * Truncates rather than rounds. For example, 20 dp at a density of 2.625 gives 52.5, which
     * becomes 52 px.
     */
    public static int toPx(float sizeInDpi) {
        return (int) (DPI * sizeInDpi);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
