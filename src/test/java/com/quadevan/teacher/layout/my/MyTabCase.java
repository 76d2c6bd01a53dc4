package com.quadevan.teacher.layout.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quadevan.teacher.AppTestCase;
import com.quadevan.teacher.R;
import com.quadevan.teacher.fragment.MyFragment;
import com.quadevan.teacher.layout.MainActivity;
import com.quadevan.teacher.layout.login.LoginActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the "My" tab tests: sign in or up, open screens as the app starts them, use the stand-in pickers. */
public abstract class MyTabCase extends AppTestCase {
    private static final Map<Activity, Object[]> callers = new HashMap<>();
    private static long clock = 4_000_000_000_000L;

    @Before
    public void device() {
        callers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WAKE_LOCK", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static MainActivity my(String phone) {
        return myTab(signIn(phone));
    }

    /** Signs up an unknown phone as teacher (R.id.rb_teacher) or school (R.id.rb_school) and opens the "My" tab. */
    public static MainActivity signUp(String phone, int userType) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_getcode);
        awaitToast("验证码已发送");
        type(login, R.id.et_code, BackendServer.lastCode(phone));
        click(login, R.id.btn_login);
        Activity user = open(login);
        click(user, userType);
        click(user, R.id.btn_ok);
        return myTab(started(user));
    }

    /** Starts the main screen (as on the next launch) and shows the "My" tab once it has loaded. */
    public static MainActivity myTab(Intent intent) {
        MainActivity main = start(MainActivity.class, intent);
        click(main, R.id.rb_my);
        await(() -> ((TextView) myView(main, R.id.invite_code)).length() > 0);
        return main;
    }

    public static View myView(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no My tab");
    }

    public static <T extends Activity> T fromMy(MainActivity main, int id) {
        myView(main, id).performClick();
        return open(main);
    }

    public static Intent started(Activity from) {
        Intent[] i = {null};
        await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivityForResult();
        return i[0];
    }

    /** Starts the screen `from` asked for, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        Intent i = started(from);
        try {
            T a = start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
            callers.put(a, new Object[]{from, i});
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return open(from);
    }

    /** Hands the finished screen's result to its caller, as the system does, and returns the caller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T back(Activity a) {
        await(a::isFinishing);
        Object[] c = callers.get(a);
        shadowOf((Activity) c[0]).receiveResult((Intent) c[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return (T) c[0];
    }

    /** Opens the one-line editor behind row `id`, types the text, saves and returns to the caller. */
    public static <T extends Activity> T edit(Activity from, int id, String text, String toast) {
        Activity e = open(from, id);
        type(e, R.id.et_input, text);
        click(e, R.id.btn_title_right2);
        T caller = back(e);
        if (toast != null) awaitToast(toast);
        return caller;
    }

    /** A small real picture in the device's DCIM folder, newer than the earlier ones. */
    public static File picture(String name) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        return file(f, "png");
    }

    public static File file(File f, String format) {
        f.getParentFile().mkdirs();
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, f);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        assertTrue(f.setLastModified(clock += 1000));
        return f;
    }

    /** In the gallery stand-in just opened, taps pictures (0 = newest) and confirms a multiple choice. */
    public static void gallery(Activity from, int... pictures) {
        Activity g = open(from);
        ViewGroup root = (ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
        AdapterView<?> grid = (AdapterView<?>) root.getChildAt(1);
        for (int p : pictures) grid.performItemClick(null, p + 1, p + 1);
        if (!g.isFinishing()) ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** In the media picker stand-in just opened for a result, chooses file `item` (0 = newest) and confirms. */
    public static void media(Activity from, int item) {
        Activity p = open(from);
        ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        ((AdapterView<?>) root.getChildAt(1)).performItemClick(null, item, item);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        back(p);
    }

    /** Turns the wheels of the picker dialog on screen as a finger does, then taps 确定. */
    public static void wheels(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        int w = 0;
        for (View v : views) {
            if (v instanceof NumberPicker && w < values.length) {
                NumberPicker n = (NumberPicker) v;
                int old = n.getValue();
                n.setValue(values[w++]);
                NumberPicker.OnValueChangeListener l = shadowOf(n).getOnValueChangeListener();
                if (l != null) l.onValueChange(n, old, n.getValue());
            }
        }
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) v.performClick();
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits until the screen's loading dialog is gone. */
    public static void loaded() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Row `pos` of the list `id`, laid out as on a phone screen. */
    public static View row(Activity a, int id, int pos) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String rowText(Activity a, int list, int pos, int id) {
        return ((TextView) row(a, list, pos).findViewById(id)).getText().toString();
    }

}
