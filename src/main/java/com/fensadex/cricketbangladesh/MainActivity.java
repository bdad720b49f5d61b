/*
 * Sets up the activity's shared state in public static fields that the fragments read directly:
 * the font, four preference files and their editors, the analytics tracker, billing, Facebook, the
 * click sound, an endlessly repeating slide animation, the ads and the signed-in user. Those
 * fields are filled in onCreate, so they hold nothing useful until it has run. The drawer's seven
 * rows drive displayView, which replaces the content frame and resets fragmentStack to the one new
 * screen. onBackPressed pops that stack one fragment at a time before falling back to the default
 * behaviour. onActivityResult saves a picked or captured image to the cache and passes its name
 * and path to the post-list fragment.
 */
package com.fensadex.cricketbangladesh;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Formatter;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.fragments.CricketAddaPostFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaPostListFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.HomeFragment;
import com.fensadex.cricketbangladesh.fragments.LiveScoreMatchListFragment;
import com.fensadex.cricketbangladesh.fragments.NewsDetailsFragment;
import com.fensadex.cricketbangladesh.fragments.RankingFragment;
import com.fensadex.cricketbangladesh.fragments.SeriesFixtureFragment;
import com.fensadex.cricketbangladesh.fragments.SettingsFragment;
import com.fensadex.cricketbangladesh.fragments.TigerZoneFragment;
import com.fensadex.cricketbangladesh.helper.AdPermission;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.LoadInterstitialAd;
import com.fensadex.cricketbangladesh.model.NavDrawerItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Stack;

public class MainActivity extends FragmentActivity {

    /**
     * Holds the activity created last; it is assigned in onCreate.
     */
    public static Context mContext;
    public static Typeface typefaceSolaimanLipi;
    /**
     * Opened in onCreate from the files "UserInfo", "Settings", "GCMInfo" and "AppData", in that
     * order. The editors on the next line pair with them by position.
     */
    public static SharedPreferences myPrefs, settingsPrefs, gcmPrefs, appDataPrefs;
    public static SharedPreferences.Editor editor, settingsEditor, gcmEditor, appDataEditor;
    public static FragmentManager fragmentManager;
    /**
     * Fragments layered in frame_container, with the top one last. displayView leaves exactly one
     * here, and onBackPressed never pops below one.
     */
    public static Stack<Fragment> fragmentStack = new Stack<>();
    public static Tracker mTracker;
    public static AdView adView;
    public static LoadInterstitialAd interstitialAd;
    public static BillingProcessor billingProcessor;
    public static SimpleFacebook simpleFacebook;
    public static MediaPlayer mp;
    public static Animation animation;
    public static TextView tvUserName;
    public static ImageView ivProfilePic;
    /**
     * readDeviceInfo fills version_code, macAddress, app_user_ip and app_user_email. Each starts
     * as "" so that readers see a string before that runs.
     */
    public static String app_user_id = "", app_user_ip = "", app_user_email = "", macAddress = "", version_code = "";
    /**
     * The user fields are restored from UserInfo when login_status is true. mTitle is the drawer
     * title of the screen displayView opened last.
     */
    public static String user_id = "", user_name = "", user_image_url = "", mTitle = "";
    // Screen to open at start; the push handlers set it before their notification opens the app
    public static int display_position = 0;
    public static int loadAd = 0;

    DrawerLayout drawerLayout;
    ListView lvDrawer;
    /**
     * One entry per drawer row; a row's index is the position that displayView switches on and the
     * index whose title it shows.
     */
    ArrayList<NavDrawerItems> navDrawerItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is added, so this call has to come
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_main);
        mContext = this;

        // Loaded once, and applied by every screen through this static field so that the Bengali
        // text renders in this font.
        typefaceSolaimanLipi = Typeface.createFromAsset(getAssets(), "fonts/SolaimanLipi.ttf");
        myPrefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = myPrefs.edit();
        settingsPrefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        settingsEditor = settingsPrefs.edit();
        gcmPrefs = getSharedPreferences("GCMInfo", Context.MODE_PRIVATE);
        gcmEditor = gcmPrefs.edit();
        appDataPrefs = getSharedPreferences("AppData", Context.MODE_PRIVATE);
        appDataEditor = appDataPrefs.edit();

        // ConnectionDetector's progress dialog is built once here, bound to this activity. Because
        // it is not cancelable, Back cannot close it; only the code that dismisses it can.
        ConnectionDetector.ballDialog = new Dialog(this);
        ConnectionDetector.ballDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConnectionDetector.ballDialog.setCancelable(false);

        mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        // Every billing callback is empty, so nothing happens here on a purchase or an error. The
        // processor is released in onDestroy.
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {}

            @Override
            public void onPurchaseHistoryRestored() {}

            @Override
            public void onBillingError(int errorCode, Throwable error) {}

            @Override
            public void onBillingInitialized() {}
        });
        simpleFacebook = SimpleFacebook.getInstance(this);
        mp = MediaPlayer.create(this, R.raw.click);
        // Slides a view from one of its own widths to the left of its place to one width to the
        // right, 1.2 s per pass, and repeats forever.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);

        interstitialAd = new LoadInterstitialAd();
        // The banner is attached to adContainer whether or not it is then loaded.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ((FrameLayout) findViewById(R.id.adContainer)).addView(adView);
        // Ads load only while no remove-ads product is bought; the screens then find the interstitial not loaded
        if (AdPermission.isAdPermit()) {
            interstitialAd.initializeAd(this, false);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            // A fresh, unloaded instance keeps interstitialAd.interstitial non-null for the
            // screens that query it.
            interstitialAd.interstitial = new InterstitialAd(this);
        }

        readDeviceInfo();

        tvUserName = (TextView) findViewById(R.id.tvUserName);
        ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
        // With a stored login, the name and picture are shown; otherwise both keep their layout
        // visibility.
        if (myPrefs.getBoolean("login_status", false)) {
            user_id = myPrefs.getString("user_id", "");
            user_name = myPrefs.getString("user_name", "");
            user_image_url = myPrefs.getString("user_image_url", "");
            tvUserName.setText(user_name);
            tvUserName.setVisibility(View.VISIBLE);
            ivProfilePic.setVisibility(View.VISIBLE);
            // The default user drawable shows while the image loads and when loading fails.
            AppController.getInstance().getImageLoader().get(user_image_url,
                    ImageLoader.getImageListener(ivProfilePic, R.drawable.user, R.drawable.user));
        }

        fragmentManager = getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lvDrawer = (ListView) findViewById(R.id.lvDrawer);
        // The order is fixed: indices 0–6 match displayView's cases, and the chosen index's title
        // becomes the action bar title.
        for (String title : new String[]{"হোম", "লাইভ স্কোর", "সিরিজ ফিক্সচার", "র‍্যাংকিং", "টাইগার জোন", "ক্রিকেট আড্ডা", "সেটিংস"}) {
            NavDrawerItems item = new NavDrawerItems();
            item.title = title;
            navDrawerItems.add(item);
        }
        // ArrayAdapter would show toString(); this override takes the item's title instead and
        // sets the font on the TextView that simple_list_item_1 supplies.
        lvDrawer.setAdapter(new ArrayAdapter<NavDrawerItems>(this, android.R.layout.simple_list_item_1, navDrawerItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tvTitle = (TextView) super.getView(position, convertView, parent);
                tvTitle.setText(getItem(position).title);
                tvTitle.setTypeface(typefaceSolaimanLipi);
                return tvTitle;
            }
        });
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });
        // Shows the home icon, which onOptionsItemSelected turns into a drawer toggle.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start picks a screen here; on recreation the fragment manager restores the
        // content by itself.
        if (savedInstanceState == null) {
            // A tapped notification opens its screen: 2 live score, 7 Cricket Adda, else Home
            displayView(display_position == 2 ? 1 : display_position == 7 ? 5 : 0);
            // Reset so that the next fresh start opens Home unless a new notification sets it
            // again.
            display_position = 0;
        }
    }

    private void readDeviceInfo() {
        try {
            // If the package lookup throws, version_code keeps its earlier value.
            version_code = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            app_user_ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        }
        // Every account is checked, and each one whose name matches the email pattern overwrites
        // the last, so the final match wins.
        for (Account account : AccountManager.get(this).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                app_user_email = account.name;
            }
        }
    }

    // Opens a top-level screen of the drawer: it replaces the content and starts the stack anew
    public void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new LiveScoreMatchListFragment();
                break;
            case 2:
                fragment = new SeriesFixtureFragment();
                break;
            case 3:
                fragment = new RankingFragment();
                break;
            case 4:
                fragment = new TigerZoneFragment();
                break;
            case 5:
                // A sign-in from here goes on to Cricket Adda, not back to a news item left before
                NewsDetailsFragment.isFromNews = false;
                // Which screen opens depends on login_status in UserInfo: signed-in users see the
                // posts, and everyone else sees the sign-in form.
                fragment = myPrefs.getBoolean("login_status", false) ? new CricketAddaPostFragment() : new CricketAddaSignInFragment();
                break;
            case 6:
                fragment = new SettingsFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // Clearing before pushing leaves only this screen, so Back from it goes straight to the
        // activity's default handling.
        fragmentStack.clear();
        fragmentStack.push(fragment);
        // commitAllowingStateLoss lets the switch run even after the state has been saved,
        // accepting that it may be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
        // Highlights the drawer row that matches the screen just opened.
        lvDrawer.setItemChecked(position, true);
        mTitle = navDrawerItems.get(position).title;
        getActionBar().setTitle(mTitle);
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon only toggles the drawer; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first; only then is the fragment stack consulted.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (fragmentStack.size() > 1) {
            // With a stack of [A, B], B is paused and removed, and A is resumed and shown in the
            // same transaction, leaving [A]. The next Back reaches super.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // lastElement() is read before the pop, so it is the top; after the pop it is the
            // fragment underneath.
            fragmentStack.lastElement().onPause();
            ft.remove(fragmentStack.pop());
            fragmentStack.lastElement().onResume();
            ft.show(fragmentStack.lastElement());
            ft.commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    // 2: an image picked from the gallery, 3: a camera photo; either becomes the post list's attachment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if ((requestCode == 2 || requestCode == 3) && resultCode == RESULT_OK && data != null) {
            // The timestamp in the name keeps each attachment in a separate cache file.
            File file = new File(getCacheDir(), "attachment_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                if (requestCode == 2) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    // Copies the picked content in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                } else {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // These static fields must exist, and tvAttachment must already be built by the
                // post-list fragment; that fragment reads the name and path when it posts.
                CricketAddaPostListFragment.fileName = file.getName();
                CricketAddaPostListFragment.attachedFileLocation = file.getAbsolutePath();
                CricketAddaPostListFragment.tvAttachment.setText(file.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing processor before the activity is torn down.
        billingProcessor.release();
        super.onDestroy();
    }
}
