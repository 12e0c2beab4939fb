/*
 * Runs the entry screen: it shows a footer banner ad, preloads a full-screen interstitial ad, and
 * asks for privacy-policy consent until the user accepts it. A tap on start goes through
 * showInterstitial. If an interstitial is loaded, it is shown and the listener opens the next
 * screen later; if not, the next screen opens at once. Either way a new interstitial load starts
 * so a later tap can show one. The single interstitial object is shared state, so onCreate must
 * create it and set its unit id before loadAd or showInterstitial can use it.
 */
package com.car.radio.remote.smart.Activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.car.radio.remote.smart.PrivacyPolicyPrefs;
import com.car.radio.remote.smart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class StartingActivity extends AppCompatActivity {
    /**
     * ButterKnife.bind in onCreate fills this from the layout, and unbinding sets it back to null,
     * so the lifecycle methods check it for null before use.
     */
    @BindView(R.id.footerAdView)
    AdView mAdView;
    /**
     * One interstitial is reused for every show; loadAd refills it after each show, close or
     * failure.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Holds whether the privacy dialog was accepted; it is created in onCreate just before it is
     * first read.
     */
    PrivacyPolicyPrefs privacyPolicyPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        // Binding has to come before initFooterAd, which uses mAdView at once.
        ButterKnife.bind(this);

        initFooterAd();

        // The ad unit id has to be set on the interstitial before its first load, so this comes
        // before loadAd.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        loadAd();

        privacyPolicyPrefs = new PrivacyPolicyPrefs(this);
        // Only the Accept button sets this flag, so the dialog appears on every launch until the
        // user accepts.
        if (!privacyPolicyPrefs.isPrivacyShown()) {
            showPrivacyPolicyDialog();
        }

    }

    @OnClick(R.id.btnStart)
    void btnStartOnClick(View v) {
        // Action code 1 means "open CompanyActivity" in showAfterAd; the ad state only decides
        // when that happens.
        showInterstitial(1);
    }

    /**
     * Each call builds a fresh default request; it is called after every show attempt so that an
     * ad can be ready for the next tap.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Setting the listener replaces any earlier one, so only the most recent action is run. Both
     * closing and failing go on to the next screen and reload, so the user is never left on this
     * screen; closing then drops the action, so the reload's own failure does nothing.
     */
    private void initAndLoadInterstitialAds(final int action) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (action == 1) {
                    showAfterAd(1);
                }
                // The action is done; a plain listener keeps a failed reload from repeating it.
                mInterstitialAd.setAdListener(new AdListener());
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (action == 1) {
                    showAfterAd(1);
                }
                loadAd();
            }
        });
    }

    /**
     * When an ad is loaded, it is shown and a listener that carries the action is attached, so
     * navigation waits for the ad to close or fail. Otherwise navigation happens now. For example,
     * if the user taps before the first load finishes, isLoaded is false, CompanyActivity opens at
     * once, and loadAd is called for next time.
     */
    private void showInterstitial(int action) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // The listener is set after show(); close and failure callbacks arrive later, so the
            // action is in place when they fire.
            initAndLoadInterstitialAds(action);
        } else {
            if (action == 1) {
                showAfterAd(1);
            }
            loadAd();
        }
    }

    /**
     * Maps an action code to its follow-up step. Code 1 opens CompanyActivity; any other value
     * does nothing, so a caller that passes another code gets no navigation.
     */
    public void showAfterAd(int action) {
        switch (action) {
            case 1:
                startActivity(new Intent(this, CompanyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses; the null check covers a cleared
        // binding.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes only after the activity has resumed, the reverse of the order in
        // onPause.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    /**
     * Loads the banner once at creation; after that, onPause, onResume and onDestroy manage it.
     */
    private void initFooterAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Shows a dialog that cannot be cancelled: back presses and outside taps do not close it, so
     * the user has to pick a button. Reject dismisses the dialog and builds the same one again, so
     * the screen stays blocked until Accept, the only path that records the flag.
     */
    public void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Privacy policy");
        StringBuilder sb = new StringBuilder();
        sb.append("Privacy Policy\nWe built this app as a free app. This SERVICE is provided at no cost and is intended for use as is.\n");
        sb.append("If you choose to use our Services, then you agree to the collection and use of information in\nrelation with this policy. The Personal Information that I collect are used for providing and\nimproving the Service. I will not use or share your information with anyone except as described\nin this Privacy Policy.\nThe terms used in this Privacy Policy have the same meanings as in our Terms and Conditions,\nwhich is accessible by this app, unless otherwise defined in this Privacy Policy.\nInformation Collection and Use\nFor a better experience while using our Services, I may require you to provide us with certain\npersonally identifiable information.\nThe information that I request is retained on your device and is not\ncollected by me in any way.\nThe app does use third party services that may collect information used to identify you e.g Google.\nLog Data\nWe want to inform you that whenever you use our Services, in case of any error in the app, I may collect data and information (through third party products) on your phone called Log Data. This Log Data may include information such as your device’s Internet Protocol (“IP”) address, device name,\noperating system version, configuration of the app when utilizing our Services, the time and date\nof use of our Services, and other statistics.\nCookies\nCookies are files with small amount of data that is commonly used an anonymous unique identifier.\nThese are sent to your browser from the website that you visit and are stored on your device’s\ninternal memory.\n>!– Check if this is true for your app, if unsure, just assume that you do use cookies and modify this next line –>This Services does not uses these “cookies” explicitly. However, the app may use third party code\nand libraries that use “cookies” to collection information and to improve their services. You\nhave the option to either accept or refuse these cookies, and know when a cookie is being sent\nto your device. If you choose to refuse our cookies, you may not be able to use some portions of\nthis Service.\nService Providers\nWe may employ third-party companies and individuals due to the following reasons:\nTo facilitate our Service;\nTo provide the Service on our behalf;\nTo perform Service-related services; or\nTo assist us in analyzing how our Service is used.\nWe want to inform users of this Service that these third parties have access to your Personal\nInformation. The reason is to perform the tasks assigned to them on our behalf. However, they\nare obligated not to disclose or use the information for any other purpose.\nSecurity\nI value your trust in providing us your Personal Information, thus we are striving to use\ncommercially acceptable means of protecting it. But remember that no method of transmission over\nthe internet, or method of electronic storage is 100% secure and reliable, and we cannot\nguarantee its absolute security.\nLinks to Other Sites\nThis Service may contain links to other sites. If you click on a third-party link, you will be\ndirected to that site. Note that these external sites are not operated by us. Therefore, we\nstrongly advise you to review the Privacy Policy of these websites. We have no control over, and\nassume no responsibility for the content, privacy policies, or practices of any third-party\nsites or services.\nChildren’s Privacy\nThis Services do not address anyone under the age of 13. We do not knowingly collect personal\nidentifiable information from children under 13. In the case we discover that a child under 13\nhas provided us with personal information, we immediately delete this from our servers. If you\nare a parent or guardian and you are aware that your child has provided us with personal\ninformation, please contact it from us so that we will be able to do necessary actions.\nChanges to This Privacy Policy\nWe may update our Privacy Policy from time to time. Thus, you are advised to review this page\nperiodically for any changes. We will notify you of any changes by posting the new Privacy Policy\non this page. These changes are effective immediately, after they are posted on this page.\nContact Us\nIf you have any questions or suggestions about our Privacy Policy, do not hesitate to contact\nUs. Thank you\n\n");
        builder.setMessage(sb.toString());
        builder.setCancelable(false);
        builder.setNegativeButton("Reject", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showPrivacyPolicyDialog();
            }
        });
        builder.setPositiveButton("Accept", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                privacyPolicyPrefs.setPrivacyShown(true);
            }
        });
        builder.create().show();
    }

    /**
     * Replaces the default back behaviour: the activity finishes only through the Exit button of
     * the dialog.
     */
    public void onBackPressed() {
        showBackPressDialog();
    }

    /**
     * Offers three choices; Rate and Share leave this activity running underneath, and only Exit
     * calls finish.
     */
    private void showBackPressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name));
        builder.setTitle("Like this app?");
        builder.setPositiveButton("Rate now", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rateApp();
            }
        });
        builder.setNeutralButton("Share", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shareApp();
            }
        });
        builder.setNegativeButton("Exit", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Shares a Play Store link built from the package name through a chooser. Any exception is
     * printed and swallowed, which leaves the user on this screen.
     */
    public void shareApp() {
        try {
            String shareMessage = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "(Open it in Google Play Store to Download the Application)");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First tries the market: scheme, which a store app handles. If no app handles it,
     * ActivityNotFoundException leads to the web store URL instead.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it;
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
