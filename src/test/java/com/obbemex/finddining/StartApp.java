/*
 * Runs the app from Splash to its main screen and reports what that screen shows. It waits for
 * Splash to start its next activity, then builds MainActivity from that same intent, so
 * MainActivity gets whatever Splash put into it. It reads the toolbar menu, the drawer state, the
 * search hint, the button text and the visible category cells, then draws the window into a PNG.
 */
package com.obbemex.finddining;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone does: Splash from the launcher, with the Places stand-in running,
 * then the MainActivity it opens. Prints what the main screen shows and saves a screenshot to
 * target/main-screen.png. Not a test (surefire skips the name): run it with
 * {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Places stand-in: " + StandIn.server().baseUrl());
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it;
        // getNextStartedActivity removes it, so calling it inside the wait would lose the intent.
        StandIn.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getClassName());

        // Passing Splash's own intent keeps its action and extras, so MainActivity starts as it
        // would on the phone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View decor = StandIn.layOut(main.getWindow().getDecorView(), 1920, View.MeasureSpec.EXACTLY);
        StandIn.idle();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        }
        System.out.println("Toolbar menu: " + items);
        System.out.println("Drawer open: " + main.handyAdsDrawerCallBack().isDrawerOpen());
        System.out.println("Search field hint: " + ((TextView) main.findViewById(R.id.autocomplete_places)).getHint());
        System.out.println("Button: " + ((TextView) main.findViewById(R.id.places_near_user)).getText());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.food_category_list);
        StringBuilder titles = new StringBuilder();
        // getChildCount counts only the cells the RecyclerView has laid out, so titles lists what
        // fits on screen, while getItemCount below counts the whole adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.append(i == 0 ? "" : ", ")
                    .append(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText());
        }
        System.out.println("Category grid (" + grid.getAdapter().getItemCount() + " in all), on screen: " + titles);

        // The 1920-pixel height matches the height given to layOut above. Drawing gives real
        // pixels only because the class runs with GraphicsMode NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist there.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
