// The start command's launcher: Robolectric is the Android host here. It starts the backend stand-in
// (stubs/server) on the proxy port that the JVM settings point the app's URLs at, launches
// SplashActivity, lets it hand over to MainActivity, opens the drawer row given by -Drow=N (0 = Home),
// then saves the screen as target/screen.png and prints the texts it shows. With -Dpush=KEY it first
// delivers a push message with that data key (news, live_score, post_comment, ...) to GcmMessageHandler
// and starts the app by tapping its notification.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.SplashActivity;
import com.fensadex.cricketbangladesh.gcm.GcmMessageHandler;
import com.fensadex.cricketbangladesh.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("https.proxyPort"));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        try {
            Intent launch = null;
            if (System.getProperty("push") != null) {
                Intent message = new Intent(RuntimeEnvironment.getApplication(), GcmMessageHandler.class);
                message.putExtra(System.getProperty("push"), "বাংলাদেশ ৯৮/৩ (১২.২ ওভার)");
                Robolectric.buildService(GcmMessageHandler.class, message).create().startCommand(0, 1);
                NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = shadowOf(nm).getAllNotifications().get(0);
                System.out.println("NOTIFICATION " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                launch = shadowOf(notification.contentIntent).getSavedIntent();
            }
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            run(4000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            if (Integer.getInteger("row") != null) {
                main.displayView(Integer.getInteger("row"));
            }
            run(3000);
            // Services the app started (device registration) run here, as the system would run them
            for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
                if (RegistrationIntentService.class.getName().equals(String.valueOf(service.getComponent() == null ? null : service.getComponent().getClassName()))) {
                    Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
                }
            }
            run(1500);
            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SCREEN " + main.getActionBar().getTitle() + " (target/screen.png)");
            print(decor);
        } finally {
            server.stop();
        }
    }

    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
