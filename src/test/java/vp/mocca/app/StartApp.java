package vp.mocca.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the app under Robolectric as Android starts it. Starts the
 * back-end stand-in on a free port unless the system property mocca.service.url names a back end,
 * launches SplashActivity with the launcher intent, lets the app run until nothing is pending and
 * follows each activity it starts. For each screen it prints the visible texts and writes a PNG to
 * target/screens. Its name does not end in Test, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    private final List<Activity> mShown = new ArrayList<>();

    private static boolean sOwnServer;

    /**
     * Before the application is created, which reads the back end's address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        sOwnServer = System.getProperty("mocca.service.url") == null;
        if (sOwnServer) {
            AppRun.startServer();
        }
    }

    @AfterClass
    public static void stopServer() {
        if (sOwnServer) {
            AppRun.stopServer();
        }
    }

    @Test
    public void run() {
        SCREENS.mkdirs();
        AppRun.setScreenListener(this::show);
        try {
            Activity front = AppRun.start();
            if (front != null) {
                show(front);
            }
        } finally {
            AppRun.setScreenListener(null);
        }
    }

    private void show(Activity activity) {
        if (mShown.contains(activity)) {
            return;
        }
        mShown.add(activity);
        String name = String.format("%02d-%s", mShown.size(), activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        try {
            writePng(decor, new File(SCREENS, name + ".png"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The layout pass that Android runs before the next frame is drawn.
     */
    private static void layout(View view) {
        if (view.isLayoutRequested() && view.getWidth() > 0 && view.getHeight() > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getWidth(), view.getHeight());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, File file) throws IOException {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file.getPath());
    }
}
