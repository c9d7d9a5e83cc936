/*
 * Keeps every live activity on a stack in creation order, fed by application lifecycle callbacks:
 * each is pushed when created and dropped when destroyed. It also tracks the activity that most
 * recently resumed. findPreviousActivity reads the stack to find the activity beneath a given one,
 * and returns null when there is not enough history.
 */
package app.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

  public static ActivityTracker instance = null;

  public final Stack<Activity> activities = new Stack<>();
  public Activity resumedActivity = null;

  public Activity findPreviousActivity(final FragmentActivity activity) {
    final Activity previousActivity;
    try {
      // Fewer than two tracked activities means there is nothing beneath the top, so the result is
      // null.
      if (activities.size() <= 1) return null;
      previousActivity = activities.get(activities.size() - 2);
    } catch (final Exception ex) {
      return null;
    }
    try {
      // With stack [A,B,C] and activity B, the candidate is B itself, so A is returned. With [A,B]
      // and activity A, the answer becomes B.
      if (activity.equals(previousActivity)) {
        final int index = activities.indexOf(activity);
        if (index > 0) {
          return activities.get(index - 1);
        } else if (activities.size() == 2) {
          return activities.lastElement();
        }
      }
      return previousActivity;
    } catch (final Exception ex) {
      return previousActivity;
    }
  }

  @Override
  public void onActivityCreated(final Activity activity, final Bundle bundle) {
    // Set only when still null, so it is non-null before the first resume arrives.
    if (resumedActivity == null) resumedActivity = activity;
    activities.add(activity);
  }

  @Override
  public void onActivityStarted(final Activity activity) {}

  @Override
  public void onActivityResumed(final Activity activity) {
    resumedActivity = activity;
  }

  @Override
  public void onActivityPaused(final Activity activity) {}

  @Override
  public void onActivityStopped(final Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(
      final Activity activity, final Bundle bundle) {}

  @Override
  public void onActivityDestroyed(final Activity activity) {
    activities.remove(activity);
    // The resumed reference is cleared only once no tracked activity remains.
    if (activities.isEmpty()) resumedActivity = null;
  }
}
