package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quadevan.teacher.AppTestCase;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the course screens' tests. */
abstract class CourseBase extends AppTestCase {

    /** Opens the screen the activity started last (checks its class). */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** Returns from a screen as the program does: its result goes to the screen that started it. */
    static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Puts small images in the device's DCIM folder and lets the app read them. */
    static void photos(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        int c = 0x3366cc;
        for (String n : names) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, c += 0x204010);
            ImageIO.write(img, "png", new File(dir, n));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** In the gallery the screen opened, taps the first n images and confirms. */
    static void pick(Activity from, int n) {
        Activity gallery = start(GalleryPickActivity.class, nextStarted(from));
        ViewGroup root = (ViewGroup) gallery.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        GridView grid = (GridView) content.getChildAt(1);
        for (int i = 1; i <= n; i++) {
            grid.performItemClick(null, i, i);
        }
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 1080, r.getMeasuredHeight());
        return r;
    }

    /** The laid-out row at a position. */
    static View row(Activity a, int id, int pos) {
        return list(a, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Confirms the picker that shows (its 确定 button). */
    static void confirmPicker() {
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    /** Taps a tag of a TagFlowLayout found in a view. */
    static void tag(View in, int id, int pos) {
        ((ViewGroup) in.findViewById(id)).getChildAt(pos).performClick();
    }

    /** The phone's last known position, readable by the app. */
    static void here(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager m = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(m).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(m).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
