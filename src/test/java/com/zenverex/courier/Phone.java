package com.zenverex.courier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the app under Robolectric, as a phone would: starts the launcher
 * activity of the manifest, follows the activities and services the app starts and the results
 * they hand back, and clicks, types, goes back and lets time pass for a person (or a test).
 */
public class Phone {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** The content addresses of the gallery's photos. */
    private final List<Uri> gallery = new ArrayList<>();
    private final android.graphics.Canvas canvas =
            new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
    /** Intents for other apps (dialer, browser, ...) that the app started, oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Starts the launcher activity from the manifest. */
    public Phone() {
        // The phone plays each sound the app asks for (Robolectric knows no media): a second long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Its shared storage is there, as on a phone, in a folder named without dashes as there.
        File storage = new File(System.getProperty("java.io.tmpdir"), "courier_sdcard");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        fillGallery();
        push(launch, -1);
        settle();
    }

    /** The phone's gallery (the media store) holds two photos. */
    private void fillGallery() {
        for (int i = 1; i <= 2; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            gallery.add(uri);
            Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            cursor.close();
            file.getParentFile().mkdirs();
            Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
            photo.eraseColor(i == 1 ? Color.BLUE : Color.GREEN);
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Clicks the n-th shown view with this id name (or text): in an open popup, an open dialog, else the screen. */
    public void click(String id, int n) {
        find(id, n).performClick();
        settle();
    }

    public void click(String id) {
        click(id, 0);
    }

    /** Clicks row n of the list (or grid) with this id name. */
    public void item(String id, int n) {
        AdapterView<?> list = (AdapterView<?>) find(id, 0);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Replaces the text of the shown text field with this id name. */
    public void type(String id, String text) {
        ((TextView) find(id, 0)).setText(text);
        settle();
    }

    /** Presses the keyboard's action key (search, done...) in the shown text field with this id name. */
    public void enter(String id) {
        TextView field = (TextView) find(id, 0);
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();
    }

    public void back() {
        Dialog dialog = openDialog();
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            // As a phone's back key: down then up, so an activity's own key handling runs first.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Lets seconds pass, on the app's clock and the real one, running what comes due. */
    public void waitSeconds(double seconds) {
        for (long waited = 0; waited < seconds * 1000; waited += 50) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    /** Lets time pass in small steps until done holds, for at most seconds; tells whether it held. */
    public boolean until(java.util.function.BooleanSupplier done, double seconds) {
        for (double waited = 0; waited < seconds; waited += 0.05) {
            if (done.getAsBoolean()) {
                return true;
            }
            waitSeconds(0.05);
        }
        return done.getAsBoolean();
    }

    /** The app's latest request (in outside) with this action. */
    private Intent latest(String action) {
        Intent request = null;
        for (Intent intent : outside) {
            if (action.equals(intent.getAction())) {
                request = intent;
            }
        }
        return request;
    }

    /**
     * The camera, a device: takes the picture the app's latest MediaStore.ACTION_IMAGE_CAPTURE
     * request (in outside) asks for, as an image file it makes on this machine, and hands it back
     * as a camera does: written to the EXTRA_OUTPUT address when the app gives one, else a small
     * bitmap in the "data" extra.
     */
    public File camera() throws IOException {
        Intent request = latest(MediaStore.ACTION_IMAGE_CAPTURE);
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D pen = picture.createGraphics();
        pen.setColor(new java.awt.Color(40 * outside.size() % 256, 140, 200));
        pen.fillRect(20, 20, 120, 80);
        pen.dispose();
        File file = File.createTempFile("camera-", ".png");
        file.deleteOnExit();
        javax.imageio.ImageIO.write(picture, "png", file);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            answer(request, new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
        } else {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), out);
            }
            answer(request, null);
        }
        return file;
    }

    /** The gallery, an app of the phone: answers the app's latest Intent.ACTION_PICK request with its n-th photo. */
    public void pick(int n) {
        answer(latest(Intent.ACTION_PICK), new Intent().setData(gallery.get(n)));
    }

    /** Hands the result of another app's screen, which covers the app's while it runs, back to the app. */
    private void answer(Intent request, Intent result) {
        ActivityController<? extends Activity> asking = stack.get(stack.size() - 1);
        asking.pause().stop();
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
        asking.restart().resume();
        settle();
    }

    /** The n-th shown view with this id name; fails when there is none. */
    public View find(String id, int n) {
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, resId, resId == 0 ? id : null, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        throw new AssertionError("no shown view " + id + (n > 0 ? " #" + n : "") + "\n" + screen());
    }

    public String text(String id) {
        return ((TextView) find(id, 0)).getText().toString();
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The current screen as text: activity, open popup or dialog, shown views, latest toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i < roots.size() - 1) {
                out.append(i == 0 && popup() != null ? "-- popup\n" : "-- dialog\n");
            }
            dump(roots.get(i), "  ", out);
            if (i < roots.size() - 1) {
                out.append("-- under it:\n");
            }
        }
        if (toast() != null) {
            out.append("toast: ").append(toast()).append('\n');
        }
        if (!outside.isEmpty()) {
            out.append("outside the app: ").append(outside.get(outside.size() - 1)).append('\n');
        }
        return out.toString();
    }

    /** Runs what is due on the main looper and follows started activities, services and finishes. */
    public void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            pause(20);
        }
    }

    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        if (top() != null) {
            // The screen is drawn, which moves scrolls and sliding drawers on as time passes.
            top().getWindow().getDecorView().draw(canvas);
        }
        ShadowActivity.IntentForResult started;
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (PERMISSIONS.equals(intent.getAction())) {
                // The system asks the person, who allows.
                String[] names = intent.getStringArrayExtra(PERMISSION_NAMES);
                shadowOf(app).grantPermissions(names);
                int[] granted = new int[names.length];
                top().onRequestPermissionsResult(started.requestCode, names, granted);
                continue;
            }
            if (intent.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    outside.add(intent);
                    continue;
                }
                intent.setClassName(app, info.activityInfo.name);
            }
            push(intent, started.requestCode);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                pop(i);
                // The result may have started another activity: follow it before popping further.
                follow();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (top() != null && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void pop(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity done = controller.get();
        boolean wasTop = index == stack.size();
        controller.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            below.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The services the app started, oldest first. */
    public List<Service> services() {
        return services;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The newest dialog still shown. */
    private Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view trees a person sees, the front one first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (openDialog() != null && openDialog().getWindow() != null) {
            roots.add(openDialog().getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** Finds shown views by id, or by their text where the word names no id (a dialog's buttons). */
    private static void collect(View view, int id, String text, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (text == null ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, text, into);
            }
        }
    }

    private void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = name(view.getId());
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
        }
        boolean shown = name != null || (text != null && !text.isEmpty());
        if (shown) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (text != null) {
                out.append(" \"").append(text.replace("\n", " ")).append('"');
            }
            if (view instanceof AdapterView) {
                out.append(" rows=").append(((AdapterView<?>) view).getCount());
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), shown ? indent + "  " : indent, out);
            }
        }
    }

    private String name(int id) {
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
