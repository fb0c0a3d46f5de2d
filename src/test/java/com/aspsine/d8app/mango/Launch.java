/*
 * Resolves the launcher activity through the package manager's launch intent instead of naming a
 * class, builds it with setup and takes the fragment in R.id.container. Its child fragments are
 * scanned for the first GoogleStyleFragment, whose swipe_target list is polled until it holds
 * rows. The h1200dp qualifier gives a tall screen, so more rows are laid out and printed.
 */
package com.aspsine.d8app.mango;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.aspsine.d8app.mango.fragment.GoogleStyleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start (mvn -q test -Dtest=Launch): the launcher activity against the stub server,
 * printing the toolbar title and the titles of the videos on the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        server.useAsProxy();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = null;
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            // The list == null test keeps the first matching page if several are attached.
            if (page instanceof GoogleStyleFragment && list == null) {
                list = (RecyclerView) page.getView().findViewById(R.id.swipe_target);
            }
        }
        // An effectively final copy, since the waiting lambda cannot read the reassigned list.
        final RecyclerView first = list;
        TestUtil.waitFor(() -> first.getChildCount() > 0);
        System.out.println("Toolbar: \"" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + "\"");
        for (int i = 0; i < first.getChildCount(); i++) {
            System.out.println("  " + ((TextView) first.getChildAt(i).findViewById(R.id.video_title)).getText());
        }
        server.stop();
    }
}
