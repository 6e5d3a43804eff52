package com.bellelin.balltrap.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its Android host here, as the launcher does: the activity that
 * the manifest gives the MAIN/LAUNCHER intent, then prints the id and text of each visible view of
 * its first screen.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // Unlike a home-screen launcher, which adds FLAG_ACTIVITY_NEW_TASK, this intent
            // carries no flags, and setPackage limits resolution to this app's own activities.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(info.packageName, info.name);
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Started " + info.name);
            print(activity.getWindow().getDecorView(), context);
        }

        private static void print(View view, Context context) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view.getId() != View.NO_ID
                    && context.getPackageName().equals(context.getResources().getResourcePackageName(view.getId()))) {
                String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
                System.out.println(context.getResources().getResourceEntryName(view.getId())
                        + " (" + view.getClass().getSimpleName() + ")" + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), context);
                }
            }
        }
    }
}
