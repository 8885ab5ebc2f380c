/*
 * Starts the app under Robolectric and checks its start-up wiring: the application class, the
 * routed app service, and the instances the quote and trade modules hold. It then builds the main
 * activity and checks that its list holds one row per screen. Finally it draws the window's decor
 * view into a bitmap and writes it as a PNG, creating the parent folder first. The quote and trade
 * servers start once before the class, so any connection the app opens on start has something to
 * reach.
 */
package com.gallenor;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.router.IAppService;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.wealth.app.QlgHqApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.quote.QuoteServer;
import stubs.server.trade.TradeServer;

/** The app's start under its host; also the README's start command, which writes target/screens/main.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /** The stand-in servers, before the app (and its connections) starts. */
    @BeforeClass
    public static void startServers() throws Exception {
        QuoteServer.startInProcess();
        TradeServer.startOnce();
    }

    @Test
    public void appStartsAndShowsMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QlgApp);
        assertTrue(ARouter.getInstance().navigation(IAppService.class) instanceof AppServiceImpl);
        // assertSame demands the very Application object Robolectric created, not just an equal or
        // wrapping context.
        assertSame(RuntimeEnvironment.getApplication(), QlgHqApp.getInstance().app);
        assertEquals(50, QlMobileApp.getInstance().qsdm);
        assertNotNull(QlMobileApp.getInstance().getContext());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs pending main-looper work so the list adapter is filled before its count is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        assertEquals(MainActivity.SCREENS.size(), list.getAdapter().getCount());

        View root = activity.getWindow().getDecorView();
        // Relies on the decor view having been measured by visible(); createBitmap throws if the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
