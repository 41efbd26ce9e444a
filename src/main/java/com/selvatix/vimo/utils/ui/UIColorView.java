/*
 * Shows a palette of 25 focus buttons inflated from a layout, paints each with the matching entry
 * of ColorManager.fgColors, and forwards taps to a single registered callback. A tap reads the
 * button's integer tag and goes through selectIndex, which focuses the button whose tag equals the
 * index and then reports the index and its color. selectIndex can also be called directly to
 * preselect a color, and it fires the callback in the same way.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;

import java.util.ArrayList;

public class UIColorView extends FrameLayout {
    private String TAG = "UIColorView";

    /**
     * Receives the chosen palette position and the color from ColorManager.fgColors at that
     * position.
     */
    public interface ButtonCallback{
        void onButtonClick(int index, int color);
    }

    private Context context;
    /**
     * Points back at this view so the anonymous click listeners created in init can reach
     * selectIndex and the callback.
     */
    private UIColorView me;

    /**
     * Null until setButtonCallback is called; selections made before that only change focus.
     */
    private ButtonCallback buttonCallback = null;


    private ArrayList<UIFocusButton> buttonList;
    private ImageView focusView;

    public UIColorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UIColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public UIColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        init();
    }
    /**
     * Every constructor ends here after the superclass is built, because the layout is inflated
     * into this view and the buttons are then found among its children.
     */
    protected void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.ui_color_view, this);

        me = this;

        buttonList = new ArrayList<UIFocusButton>();

        // The layout must hold all 25 ids, each on a UIFocusButton; a missing id puts null in the
        // list, and the color loop below then fails on it.
        UIFocusButton btn0 = (UIFocusButton)findViewById(R.id.color_button0);
        UIFocusButton btn1 = (UIFocusButton)findViewById(R.id.color_button1);
        UIFocusButton btn2 = (UIFocusButton)findViewById(R.id.color_button2);
        UIFocusButton btn3 = (UIFocusButton)findViewById(R.id.color_button3);
        UIFocusButton btn4 = (UIFocusButton)findViewById(R.id.color_button4);
        UIFocusButton btn5 = (UIFocusButton)findViewById(R.id.color_button5);
        UIFocusButton btn6 = (UIFocusButton)findViewById(R.id.color_button6);
        UIFocusButton btn7 = (UIFocusButton)findViewById(R.id.color_button7);
        UIFocusButton btn8 = (UIFocusButton)findViewById(R.id.color_button8);
        UIFocusButton btn9 = (UIFocusButton)findViewById(R.id.color_button9);
        UIFocusButton btn10 = (UIFocusButton)findViewById(R.id.color_button10);
        UIFocusButton btn11 = (UIFocusButton)findViewById(R.id.color_button11);
        UIFocusButton btn12 = (UIFocusButton)findViewById(R.id.color_button12);
        UIFocusButton btn13 = (UIFocusButton)findViewById(R.id.color_button13);
        UIFocusButton btn14 = (UIFocusButton)findViewById(R.id.color_button14);
        UIFocusButton btn15 = (UIFocusButton)findViewById(R.id.color_button15);
        UIFocusButton btn16 = (UIFocusButton)findViewById(R.id.color_button16);
        UIFocusButton btn17 = (UIFocusButton)findViewById(R.id.color_button17);
        UIFocusButton btn18 = (UIFocusButton)findViewById(R.id.color_button18);
        UIFocusButton btn19 = (UIFocusButton)findViewById(R.id.color_button19);
        UIFocusButton btn20 = (UIFocusButton)findViewById(R.id.color_button20);
        UIFocusButton btn21 = (UIFocusButton)findViewById(R.id.color_button21);
        UIFocusButton btn22 = (UIFocusButton)findViewById(R.id.color_button22);
        UIFocusButton btn23 = (UIFocusButton)findViewById(R.id.color_button23);
        UIFocusButton btn24 = (UIFocusButton)findViewById(R.id.color_button24);

        buttonList.add(btn0);
        buttonList.add(btn1);
        buttonList.add(btn2);
        buttonList.add(btn3);
        buttonList.add(btn4);
        buttonList.add(btn5);
        buttonList.add(btn6);
        buttonList.add(btn7);
        buttonList.add(btn8);
        buttonList.add(btn9);
        buttonList.add(btn10);
        buttonList.add(btn11);
        buttonList.add(btn12);
        buttonList.add(btn13);
        buttonList.add(btn14);
        buttonList.add(btn15);
        buttonList.add(btn16);
        buttonList.add(btn17);
        buttonList.add(btn18);
        buttonList.add(btn19);
        buttonList.add(btn20);
        buttonList.add(btn21);
        buttonList.add(btn22);
        buttonList.add(btn23);
        buttonList.add(btn24);

        for(int i = 0; i < buttonList.size(); i ++){
            final UIFocusButton button = buttonList.get(i);
            // Colors are assigned by list position, so ColorManager.fgColors needs at least 25
            // entries; button 3 gets fgColors[3].
            button.setBackgroundColor(ColorManager.fgColors[i]);

            button.setButtonClickListener(new UIFocusButton.ButtonClickListener() {
                @Override
                public void onClick(UIFocusButton view) {
                    // The index comes from the view's tag, not the loop position, so each tag must
                    // be the decimal string of that button's position for the reported color to
                    // match the painted one; tag "7" selects index 7.
                    int i = Integer.parseInt((String)view.getTag());
                    me.selectIndex(i);
                }
            });
        }
    }

    public void selectIndex(int index){
        for(int i = 0; i < buttonList.size(); i ++){
            UIFocusButton button = buttonList.get(i);
            // A tag that is not a String holding a decimal integer throws here.
            int j = Integer.parseInt((String) button.getTag());
            button.setFocus( j == index);
        }

        // The color is looked up only when a callback is set, so an index outside fgColors fails
        // only in that case.
        if(me.buttonCallback != null){
            me.buttonCallback.onButtonClick(index, ColorManager.fgColors[index]);
        }
    }

    public void setButtonCallback(ButtonCallback buttonCallback){
        this.buttonCallback = buttonCallback;
    }
}
