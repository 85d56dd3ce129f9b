/*
 * A bottom tab bar configured by chained calls. setContainer, the text setters and addItem fill
 * four lists kept in step by index, and build turns them into equal-width TextView tabs and
 * selects tab 0. select swaps the visible fragment in one transaction and recolours every tab.
 * build must come after all addItem calls, and the context must be a FragmentActivity.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar: each tab is an icon over its title; a tap shows that tab's fragment in the container
 * (each fragment is created once, then hidden and shown) and colours the tab as pressed.
 */
public class BottomBar extends LinearLayout {
    /**
     * Id of the view that holds the fragments; 0 until setContainer is called.
     */
    private int containerId;
    /**
     * Passed to TextView.setTextSize, which reads it as sp.
     */
    private int titleSize = 12;
    private int colorBefore = Color.GRAY, colorAfter = Color.BLACK;
    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();
    private List<String> titles = new ArrayList<String>();
    private List<Integer> iconsNormal = new ArrayList<Integer>();
    private List<Integer> iconsPressed = new ArrayList<Integer>();
    private List<TextView> tabs = new ArrayList<TextView>();
    private Fragment[] fragments;
    /**
     * -1 means no tab is selected yet, so the first select hides nothing.
     */
    private int current = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public BottomBar setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
        // unknown colour name.
        colorBefore = Color.parseColor(before);
        colorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconNormal, int iconPressed) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        iconsNormal.add(iconNormal);
        iconsPressed.add(iconPressed);
        return this;
    }

    public void build() {
        // One slot per item, null until that tab is first selected.
        fragments = new Fragment[fragmentClasses.size()];
        for (int i = 0; i < fragmentClasses.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(titleSize);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        select(0);
    }

    private void select(int index) {
        // Tapping the current tab again does nothing, so no transaction is made.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            try {
                // newInstance needs a public no-argument constructor; any failure is rethrown
                // unchecked.
                fragments[index] = fragmentClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ft.add(containerId, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        // Updated after the commit so that the next select hides this fragment.
        current = index;
        for (int i = 0; i < tabs.size(); i++) {
            boolean pressed = i == index;
            tabs.get(i).setTextColor(pressed ? colorAfter : colorBefore);
            // The icon is drawn above the title and switches with the pressed state.
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, pressed ? iconsPressed.get(i) : iconsNormal.get(i), 0, 0);
        }
    }
}
