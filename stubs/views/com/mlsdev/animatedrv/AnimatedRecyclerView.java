// Stand-in for AnimatedRecyclerView (the library is not served here): a RecyclerView, laid out as a vertical list
// unless the layout names a layout manager, whose items slide up and fade in when a layout animation is scheduled.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        this(context, null);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(context));
        AnimationSet itemAnimation = new AnimationSet(true);
        itemAnimation.addAnimation(new AlphaAnimation(0f, 1f));
        itemAnimation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        itemAnimation.setDuration(300);
        setLayoutAnimation(new LayoutAnimationController(itemAnimation, 0.15f));
    }
}
