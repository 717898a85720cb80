/*
 * Home screen. It applies the stored language to the app's resources before inflating the layout,
 * then builds a five-item menu grid whose items carry string tags. handleMenuClick turns a tag
 * into an action: it either starts an activity or calls a helper such as billing, sharing or
 * feedback. onCreate also initializes ads, loads a banner, starts a remote-config fetch, records
 * the screen view and may show the rating dialog. The toolbar menu offers sharing and language
 * selection.
 */
package com.galterix.smallapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.smallapp.fragments.FeedbackFragment;
import com.galterix.smallapp.fragments.RatingDialog;
import com.galterix.smallapp.utils.AppConstants;
import com.galterix.smallapp.utils.AppUtil;
import com.galterix.smallapp.utils.BillingManager;
import com.galterix.smallapp.utils.HomeDisplayType;
import com.galterix.smallapp.utils.HomeMenuAdapter;
import com.galterix.smallapp.utils.HomeMenuItem;
import com.galterix.smallapp.utils.MyAdUtil;
import com.galterix.smallapp.utils.PreferenceManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity {

    /**
     * Menu tags. Each HomeMenuItem carries one as its value, and handleMenuClick switches on it;
     * onCreate adds items for PROFILE, CREATE, DOWNLOAD, SHARE and RATE.
     */
    public static final String CREATE="create";
    public static final String DOWNLOAD="download";
    public static final String PROFILE="profile";
    public static final String MORE="more";
    public static final String SHARE="share";
    public static final String UPGRADE="upgrade";
    public static final String RATE="rate";
    public static final String CONTACT="contact";
    public static final String COVER="cover";

    /**
     * Taken from the application in onCreate.
     */
    private MyAdUtil myAdUtil;
    private boolean rateNowShowed=false;
    PreferenceManager preferenceManager;

    /**
     * Cases that set intent leave the launch to the shared startActivity block at the end. Cases
     * that act directly, such as DOWNLOAD, MORE, SHARE, UPGRADE and CONTACT, leave it null. An
     * unknown tag reaches default and does nothing.
     */
    private void handleMenuClick(HomeMenuItem homeMenuItem){
        String menuTag=homeMenuItem.getValue();
        Intent intent=null;
                switch (menuTag){
                    case PROFILE:
                        // PROFILE and CREATE both open WebviewActivity and differ only in the url
                        // string resource.
                        intent=new Intent(HomeActivity.this,WebviewActivity.class);
                        intent.putExtra("url",getString(R.string.profileHtml));
                        break;
                    case CREATE:
                        intent=new Intent(HomeActivity.this,WebviewActivity.class);
                        intent.putExtra("url",getString(R.string.createHtml));
                        break;
                    case DOWNLOAD:
                        // Opens downloads without the rating extra.
                        DownloadsActivity.openDownloadActivity(HomeActivity.this);
                        break;
                    case MORE:
                        // Opens an external store listing through AppUtil; the query string
                        // carries referral parameters.
                        AppUtil.externalUrl(
                                                "https://play.google.com/store/apps/details?id=com.visiting.businesscardmaker&referrer=utm_source%3Dletterhead%26utm_medium%3Dmenu"
                                        ,
                                        this
                                );
                        break;
                    case SHARE:
                        AppUtil.shareApp(this);
                        break;
                    case UPGRADE:
                        // Relies on the application object being MyApplication, whose onCreate
                        // creates and initializes this billing manager.
                        BillingManager billingManager=((MyApplication)getApplicationContext())
                                .billingManager;
                        // Each of the five purchase outcomes is reported with a short toast.
                        billingManager.triggerPurchase(this,
                                new BillingManager.CustomPurchaseListener() {
                                    @Override
                                    public void onPurchased() {
                                        Toast.makeText(HomeActivity.this,R.string.purchase_success,Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void onPurchaseError(int errorCode) {
                                        // The numeric code is appended to the message text; for
                                        // example, code 3 gives the purchase_error text followed
                                        // by "3".
                                        Toast.makeText(HomeActivity.this,getString(R.string.purchase_error)+errorCode,Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void onPurchaseUserCancelled() {
                                        Toast.makeText(HomeActivity.this,R.string.purchase_cancelled,Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void alreadyPurchased() {
                                        Toast.makeText(HomeActivity.this,R.string.purchase_already_purchased,Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void notReady() {
                                        Toast.makeText(HomeActivity.this,R.string.purchase_not_ready,Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                        break;
                    case CONTACT:
                        FeedbackFragment.showRating(this,this,getSupportFragmentManager());
                        break;
                    case RATE:
                        String appPackageName = getPackageName();
                        // A market URI for this app's own package. The event is tracked before the
                        // shared launch below, so it is logged even if no app can open the URI.
                        intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        AppUtil.trackEvent(this,"Rating","Rated","From Left Menu");
                        break;
                    default:
                        break;

                }
                // A null intent means the case already acted. An ActivityNotFoundException, for
                // example when no app can handle the market URI, is recorded to Crashlytics
                // instead of crashing the screen.
                if(intent!=null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferenceManager=new PreferenceManager(this);

        // Applied before setContentView, so the inflated layout and the getString calls below
        // resolve in the stored language.
        Locale myLocale = new Locale(preferenceManager.getLanguage());
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));


        List<HomeMenuItem> homeMenuItems=new ArrayList<>();
        // Order matters: the span lookup below treats position 4, RATE here, as full width.
        homeMenuItems.add(new HomeMenuItem(getResources().getDrawable(R.drawable.profile),getString(R.string.profileButtonText),PROFILE));
        homeMenuItems.add(new HomeMenuItem(getResources().getDrawable(R.drawable.content),getString(R.string.createButtonText),CREATE));
        homeMenuItems.add(new HomeMenuItem(getResources().getDrawable(R.drawable.download),getString(R.string.downloadButtonText),DOWNLOAD));
        homeMenuItems.add(new HomeMenuItem(getResources().getDrawable(R.drawable.share),getString(R.string.shareButtonText),SHARE));
        homeMenuItems.add(new HomeMenuItem(getResources().getDrawable(R.drawable.rate),getString(R.string.rateNowButtonText),RATE));


        RecyclerView recyclerView = findViewById(R.id.homeMenu);
        recyclerView.addItemDecoration(
                new androidx.recyclerview.widget.DividerItemDecoration(
                        this,
                        GridLayoutManager.HORIZONTAL));
        recyclerView.addItemDecoration(
                new androidx.recyclerview.widget.DividerItemDecoration(
                        this,
                        GridLayoutManager.VERTICAL));

        // Taps are routed back to handleMenuClick.
        HomeMenuAdapter homeMenuAdapter=new HomeMenuAdapter(this, homeMenuItems, HomeDisplayType.CARD_WITH_ICONS.getHomeDisplayType(),
                new HomeMenuAdapter.HomeMenuListener() {
                    @Override
                    public void onMenuSelected(HomeMenuItem homeMenuItem) {
                            handleMenuClick(homeMenuItem);
                    }
                });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                HomeActivity.this,
                2);
        // With five items in two columns the rows are [0,1], [2,3], and [4] across both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last (fifth) item spans both columns
                if(position == 4){
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(homeMenuAdapter);
        MyApplication myApplication=(MyApplication)getApplication();

        // Initialized before the banner request below.
        MobileAds.initialize(this, AppConstants.AD_ACCOUNT);

        this.myAdUtil=myApplication.getMyAdUtil();
        // Starts a fetch of the remote config values; the handler is the one created in the
        // application's onCreate.
        myApplication.getFirebaseRemoteConfigHandler().fetchValues(this);

        AppUtil.trackScreen(this,"Home");

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // RatingDialog decides from its own count whether to show anything.
        showRateNow();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // The home action is hidden because this is already the home screen.
        MenuItem item= menu.findItem(R.id.action_home);
        item.setVisible(false);
        return true;
    }


    /**
     * Closes the drawer whatever item was chosen and reports the event as handled.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            AppUtil.shareApp(this);
            return true;
        }else if(id== R.id.action_language){
            // The language screen's submit button starts HomeActivity again, and its onCreate
            // reapplies the stored language.
            Intent intent=new Intent(this,LanguageSelectActivity.class);
            startActivity(intent);
            return true;
        }

        // Other ids, including the Home/Up button, fall to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void showRateNow(){
        RatingDialog.showDialogBasedOnCount(getSupportFragmentManager(),this);
    }
}
