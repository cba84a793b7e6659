/*
 * Keeps one activity controller per embedded id, in start order, plus the id last started as the
 * current child. startActivity builds or reuses that child and returns its window; getActivity and
 * getCurrentActivity read the map. The dispatch methods forward the host's lifecycle: resume and
 * pause reach only the current child, while stop and destroy reach every child and destroy empties
 * the map.
 */
package com.caltadex.track.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host part that Robolectric lacks: it cannot launch embedded activities, so each child of
 * MainActivity's LocalActivityManager is built here with the host as its parent, run to resumed,
 * and its window handed back. The host's lifecycle calls are passed on to the children.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    /**
     * Host passed to the constructor; every child gets it as its parent.
     */
    private Activity parent;

    /**
     * Insertion order makes stop and destroy reach children in the order they were first started.
     */
    private final Map<String, ActivityController<? extends Activity>> children =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();

    /**
     * Id of the child most recently passed to startActivity; null until the first call.
     */
    private String current;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        // singleMode is ignored; ids alone decide whether a child is reused.
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // A known id reuses its running child rather than building a second one.
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            try {
                // The child's class is loaded by the name in the intent's component; an unknown
                // name becomes an IllegalArgumentException.
                child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // The parent is set before create so the child sees its host from its first lifecycle
            // call.
            shadowOf(child.get()).setParent(parent);
            // Children are driven straight to resumed because no host call will do that for them
            // later.
            child.create().start().postCreate(null).resume();
            children.put(id, child);
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            child.newIntent(intent);
        }
        current = id;
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        // Unknown ids yield null rather than an exception.
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // After dispatchDestroy empties the map this returns null even though current is still
        // set.
        return current == null ? null : getActivity(current);
    }

    /**
     * Empty because children are created inside startActivity, not with the host.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
        // A child that has called finish is not resumed again.
        if (current != null && !children.get(current).get().isFinishing()) {
            children.get(current).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (current != null) {
            // The finishing flag is ignored; only the current child is paused.
            children.get(current).pause();
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
        // Clearing the map makes any later startActivity build fresh children.
        children.clear();
    }
}
