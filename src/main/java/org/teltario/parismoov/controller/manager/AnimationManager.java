/*
 * Slides view groups in and out of a shared main content layout to mimic moving between
 * activities, using one shared instance. A caller stores the target screen with
 * setCurrentActivity. onDetachedFromWindowAnimation then works out the direction from
 * activityOrder, stores it, and slides the old view out. onAttachToWindowAnimation reads that
 * stored direction, slides the new view in and, when the slide ends, removes the old view. So the
 * detach call must come before the attach call for the new view to use the fresh direction.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.AboutActivity;
import org.teltario.parismoov.controller.BitmapsActivity;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.OptionsActivity;
import org.teltario.parismoov.controller.RoutesActivity;

public class AnimationManager
{
    static AnimationManager animationManager = new AnimationManager();

    /** time alloted to animation transition */
    private static final int TRANSITION_DURATION = 400;
    /**
     * Left-to-right ranking of screens: a target that comes before the current screen in this
     * array gives the right-to-left direction, and any other target gives the opposite.
     */
    Class<?>[] activityOrder =
    {
            BitmapsActivity.class, GMapActivity.class, RoutesActivity.class, OptionsActivity.class, AboutActivity.class
    };
    /**
     * Target screen, written by setCurrentActivity and read back by getCurrentActivity.
     */
    Class<?> nextActivity = RoutesActivity.class;
    /**
     * Screen the last direction check moved away from; each check ends by copying nextActivity
     * into it, so the next check is relative to this target.
     */
    Class<?> currentActivity = RoutesActivity.class;
    /**
     * Direction from the last check, kept so the attach animation can read it without re-running
     * the check, which would overwrite currentActivity.
     */
    boolean isAnimationOnrightToLeftDirection = true;

    public static AnimationManager getInstance()
    {
        return animationManager;
    }

    public void onAttachToWindowAnimation(int activityID, Activity context)
    {
        ViewGroup view = (ViewGroup) context.findViewById(activityID);
        TranslateAnimation nextActivityAnimation;

        // True starts the incoming view one width to the left, and it slides right to rest at 0;
        // false starts it one width to the right.
        if (isAnimationOnrightToLeftDirection)
        {
            nextActivityAnimation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        }
        else
        {
            nextActivityAnimation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        }

        nextActivityAnimation.setDuration(TRANSITION_DURATION);
        nextActivityAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationEnd(Animation animation)
            {
                // Removal waits for the slide to end, so the outgoing view stays in the layout for
                // the whole animation.
                removePreviousActivityFromMainLayout(context);
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
            }
        });
        view.startAnimation(nextActivityAnimation);
    }

    public void onDetachedFromWindowAnimation(int previousActivityID, Activity context)
    {
        ViewGroup view = (ViewGroup) context.findViewById(previousActivityID);
        TranslateAnimation previousActivityAnimation;

        // This calls the check method, not the field, so it updates currentActivity and the stored
        // direction that the later attach animation reads; right-to-left moves the old view from 0
        // to plus one width.
        if (isAnimationOnrightToLeftDirection())
        {
            previousActivityAnimation = new TranslateAnimation(0, view.getWidth(), 0, 0);
        }
        else
        {
            previousActivityAnimation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        }

        previousActivityAnimation.setDuration(TRANSITION_DURATION);
        view.startAnimation(previousActivityAnimation);
    }

    /**
     * This method removes previous activity from mainLayout, note that it
     * implies that previous activity is in first place , we can use this method
     * to get back to previous activity, the end user will really have the
     * impression to have activity animation.
     */
    private void removePreviousActivityFromMainLayout(Activity context)
    {
        final ViewGroup rel = (ViewGroup) context.findViewById(R.id.mainContentLayout);
        // Expects the outgoing view at index 0 and the incoming view after it; once it is removed,
        // the incoming view becomes index 0 and is redrawn.
        rel.removeView(rel.getChildAt(0));
        rel.getChildAt(0).invalidate();
    }

    private boolean isAnimationOnrightToLeftDirection()
    {
        boolean isFound = false;
        // Stops at whichever of the two screens appears first. Example: current RoutesActivity
        // (index 2) and next GMapActivity (index 1) match next first at index 1, giving true; next
        // OptionsActivity (index 3) matches current first at index 2, giving false. If next equals
        // current, the next check matches first, giving true.
        for (int i = 0; i < activityOrder.length; i++)
        {
            Class<?> activityOrderClass = activityOrder[i];
            if (nextActivity.equals(activityOrderClass))
            {
                currentActivity = nextActivity;
                isFound = true;
                isAnimationOnrightToLeftDirection = true;
                break;
            }
            if (currentActivity.equals(activityOrderClass))
            {
                currentActivity = nextActivity;
                isAnimationOnrightToLeftDirection = false;
                break;
            }
        }

        // Reached both when current was met first and when neither screen is in activityOrder;
        // both cases give false.
        if (!isFound)
        {
            currentActivity = nextActivity;
            isAnimationOnrightToLeftDirection = false;
        }
        return isFound;
    }

    public Class<?> getCurrentActivity()
    {
        // Returns the stored target, not the currentActivity field.
        return nextActivity;
    }

    public void setCurrentActivity(Class<?> currentActivity)
    {
        // Stores the target only; currentActivity and the direction change at the next detach
        // animation.
        this.nextActivity = currentActivity;
    }
}
