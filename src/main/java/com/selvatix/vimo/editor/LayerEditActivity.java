/*
 * Shows a small popup menu of layer actions and returns the chosen action as the activity result
 * code. The caller passes a bitmask of wanted actions and a screen point in the intent extras;
 * menu images whose bit is clear are removed, and the remaining menu is positioned above that
 * point after its first layout. Tapping an image returns its flag, and hide returns 0.
 */
package com.selvatix.vimo.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.DpConverter;

public class LayerEditActivity extends Activity {
    /**
     * Also used by LayerContainer as an observer notification name.
     */
    public final static String LayerEditLaunch = "LayerEditLaunch";
    /**
     * Intent extra keys: the x and y screen point the menu is anchored to.
     */
    public final static String LayerEditPosX = "LayerEditPosX";
    public final static String LayerEditPosY = "LayerEditPosY";
    /**
     * Intent extra key for the bitmask of menu flags to show.
     */
    public final static String LayerEditMenu = "LayerEditMenu";

    // menu flags, also returned as result codes
    public final static int ColorChange       = 0x1;
    public final static int ClipLeft          = 0x2;
    public final static int ClipRight         = 0x4;
    public final static int ExpandLeft        = 0x8;
    public final static int ExpandRight       = 0x10;
    public final static int DeleteLayer       = 0x20;
    public final static int DeleteKeyframe    = 0x40;
    public final static int TextChange        = 0x80;

    protected FrameLayout menuBG;
    protected LinearLayout container;

    protected ImageView clipLeftMenu;
    protected ImageView clipRightMenu;
    protected ImageView colorMenu;
    protected ImageView deleteLayerMenu;
    protected ImageView deleteKeyFrameMenu;
    protected ImageView textChangeMenu;

    protected ImageView expandLeftMenu;
    protected ImageView expandRightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layer_edit);

        DarinUtil.hideSystemUI(this);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each image's tag holds its flag as a boxed Integer, so the result code is the
                // single flag of the tapped item.
                int mask = (int) v.getTag();

                setResult(mask);
                finish();
            }
        };

        menuBG = (FrameLayout)findViewById(R.id.menu_bg);
        container = (LinearLayout)findViewById(R.id.menu_container);

        clipLeftMenu = (ImageView)findViewById(R.id.clip_left);
        clipLeftMenu.setTag(ClipLeft);
        clipLeftMenu.setOnClickListener(listener);

        clipRightMenu = (ImageView)findViewById(R.id.clip_right);
        clipRightMenu.setTag(ClipRight);
        clipRightMenu.setOnClickListener(listener);

        colorMenu = (ImageView)findViewById(R.id.color);
        colorMenu.setTag(ColorChange);
        colorMenu.setOnClickListener(listener);

        deleteLayerMenu = (ImageView)findViewById(R.id.delete_layer);
        deleteLayerMenu.setTag(DeleteLayer);
        deleteLayerMenu.setOnClickListener(listener);

        deleteKeyFrameMenu = (ImageView)findViewById(R.id.delete_keyframe);
        deleteKeyFrameMenu.setTag(DeleteKeyframe);
        deleteKeyFrameMenu.setOnClickListener(listener);

        textChangeMenu = (ImageView)findViewById(R.id.text_change);
        textChangeMenu.setTag(TextChange);
        textChangeMenu.setOnClickListener(listener);

        // Kept invisible until layout has given it a size; the listener stays registered, so it
        // repositions on every later layout pass too.
        menuBG.setVisibility(View.INVISIBLE);
        menuBG.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bundle extras = getIntent().getExtras();
                // Extras must be present; getExtras returning null would throw here. Missing keys
                // read as 0.
                int x = extras.getInt(LayerEditPosX);
                int y = extras.getInt(LayerEditPosY);

                // Centres the menu horizontally on x but never less than 15 dp from the left; e.g.
                // x 100 and width 300 gives -50, which is clamped to 15 dp. The bottom edge sits
                // at y.
                menuBG.setX(Math.max(DpConverter.dpToPx(15), x - menuBG.getWidth() / 2));
                menuBG.setY(y - menuBG.getHeight());
                menuBG.setVisibility(View.VISIBLE);
            }
        });

        Bundle bundle = getIntent().getExtras();
        // A missing key reads as 0, in which case addMenu removes all six images.
        int menus = bundle.getInt(LayerEditMenu);
        addMenu(menus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_layer_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Result 0 is not one of the flags, so the caller can tell that nothing was chosen.
     */
    public void hide(View view) {
        setResult(0);
        finish();
    }

    /**
     * Removes each image whose bit is clear and, for tracking, joins the codes of the kept ones
     * with "+" in a fixed order; e.g. mask 0x22 (ClipLeft and DeleteLayer) gives "CL+DE". The
     * string stays null if no known bit is set.
     */
    public void addMenu(int menu) {
        String menuString = null;

        if ((menu & ColorChange) == 0) {
            container.removeView(colorMenu);
        } else {
            menuString = "Co";
        }

        if ((menu & ClipLeft) == 0) {
            container.removeView(clipLeftMenu);
        } else {
            if (menuString == null) {
                menuString = "CL";
            } else {
                menuString += "+CL";
            }
        }

        if ((menu & ClipRight) == 0) {
            container.removeView(clipRightMenu);
        } else {
            if (menuString == null) {
                menuString = "CR";
            } else {
                menuString += "+CR";
            }
        }

        if ((menu & DeleteLayer) == 0) {
            container.removeView(deleteLayerMenu);
        } else {
            if (menuString == null) {
                menuString = "DE";
            } else {
                menuString += "+DE";
            }
        }

        if ((menu & DeleteKeyframe) == 0) {
            container.removeView(deleteKeyFrameMenu);
        } else {
            if (menuString == null) {
                menuString = "DEK";
            } else {
                menuString += "+DEK";
            }
        }

        if ((menu & TextChange) == 0) {
            container.removeView(textChangeMenu);
        } else {
            if (menuString == null) {
                menuString = "TX";
            } else {
                menuString += "+TX";
            }
        }

        if (AppConfig.VimoOption_UserActionTracking) {
            Answers.getInstance().logCustom(new CustomEvent("Edit Button")
                    .putCustomAttribute("menu", menuString));
        }

    }
}
