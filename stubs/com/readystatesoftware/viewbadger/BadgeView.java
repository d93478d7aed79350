/*
 * Stand-in for the android-viewbadger library (not served): a small counter label laid over a
 * corner of another view. Only the members this app calls.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /** Puts the target and this badge together in a frame, in the target's place. */
    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setPadding(8, 2, 8, 2);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(this, params);
        parent.addView(frame, index, targetParams);
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        params.gravity = new int[] { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
                Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER }[position - 1];
        setLayoutParams(params);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        params.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(params);
    }

    public void setBadgeBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Shows the badge when hidden, hides it when shown. */
    public void toggle(Animation in, Animation out) {
        boolean show = getVisibility() != View.VISIBLE;
        setVisibility(show ? View.VISIBLE : View.GONE);
        Animation animation = show ? in : out;
        if (animation != null) {
            startAnimation(animation);
        }
    }
}
