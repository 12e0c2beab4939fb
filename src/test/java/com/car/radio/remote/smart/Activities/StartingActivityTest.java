/*
 * Robolectric tests drive StartingActivity, launched through the manifest's launch intent, and
 * check one behaviour each: layout binding and banner lifecycle, the privacy dialog loop, how the
 * Start button reaches CompanyActivity with or without a loaded interstitial, the back-press
 * dialog, and ButterKnife unbinding. Helpers read the latest shown dialog and click its buttons,
 * then idle the main looper so that posted work has run before the asserts. Ad objects are
 * replaced with Mockito mocks where a test needs to control or observe the ad calls.
 */
package com.car.radio.remote.smart.Activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.car.radio.remote.smart.PrivacyPolicyPrefs;
import com.car.radio.remote.smart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    /** Starts the app's launcher activity, as the manifest names it. */
    private static ActivityController<StartingActivity> launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry stops pointing at StartingActivity, since
        // every test relies on launch().
        assertEquals(StartingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so work done at
        // startup, such as loading ads or showing the privacy dialog, has run by the time this
        // returns.
        return Robolectric.buildActivity(StartingActivity.class, intent).setup();
    }

    private static AlertDialog latestDialog() {
        // The cast fails if the latest dialog is not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // Uses AppCompat's alertTitle id rather than the platform one because the dialogs are
        // AppCompat AlertDialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted, such as dismissing this dialog or showing the
        // next one.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchBindsTheLayoutAndStartsTheAds() {
        ActivityController<StartingActivity> controller = launch();
        StartingActivity activity = controller.get();
        // assertSame proves the field holds the view from the layout and not a separately created
        // AdView.
        assertSame(activity.findViewById(R.id.footerAdView), activity.mAdView);
        assertTrue(activity.mAdView.isLoading());
        assertEquals(activity.getString(R.string.interstitial_full_screen), activity.mInterstitialAd.getAdUnitId());
        assertTrue(activity.mInterstitialAd.isLoading());

        // The real banner is swapped for a mock so the test can verify that lifecycle callbacks
        // are forwarded to whatever mAdView holds.
        AdView banner = mock(AdView.class);
        activity.mAdView = banner;
        controller.pause();
        verify(banner).pause();
        controller.resume();
        verify(banner).resume();
        // destroy is reached through pause and stop, the order the real lifecycle uses.
        controller.pause().stop().destroy();
        verify(banner).destroy();
    }

    @Test
    public void privacyPolicyAskedUntilAccepted() {
        StartingActivity activity = launch().get();
        AlertDialog first = latestDialog();
        assertEquals("Privacy policy", title(first));
        assertTrue(first.isShowing());
        // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
        assertFalse(shadowOf(first).isCancelable());

        // Declining closes this dialog and shows a new one, so the question keeps returning until
        // it is accepted.
        click(first, BUTTON_NEGATIVE);
        AlertDialog again = latestDialog();
        assertFalse(first.isShowing());
        assertNotSame(first, again);
        assertTrue(again.isShowing());

        click(again, BUTTON_POSITIVE);
        assertFalse(again.isShowing());
        assertTrue(new PrivacyPolicyPrefs(activity).isPrivacyShown());
        // A second launch after acceptance shows no new dialog: the latest dialog is still the
        // accepted one.
        launch();
        assertSame(again, latestDialog());
    }

    @Test
    public void startOpensCompanyActivityAtOnceWhenNoAdIsLoaded() {
        StartingActivity activity = launch().get();
        // Two taps before the looper idles should record only one start of CompanyActivity.
        activity.findViewById(R.id.btnStart).performClick();
        activity.findViewById(R.id.btnStart).performClick();
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
        assertNull("a quick second tap is dropped", shadowOf(activity).getNextStartedActivity());
        // Building CompanyActivity from the recorded intent checks that it can be created and does
        // not finish at once.
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, next).setup().get();
        assertFalse(company.isFinishing());
    }

    @Test
    public void loadedAdIsShownAndCompanyActivityOpensWhenItClosesOrFails() {
        StartingActivity activity = launch().get();
        InterstitialAd ad = mock(InterstitialAd.class);
        // The mock reports itself loaded, which sends the Start tap down the show-the-ad path
        // instead of opening CompanyActivity directly.
        when(ad.isLoaded()).thenReturn(true);
        activity.mInterstitialAd = ad;

        activity.findViewById(R.id.btnStart).performClick();
        shadowOf(getMainLooper()).idle();
        verify(ad).show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ArgumentCaptor<AdListener> listener = ArgumentCaptor.forClass(AdListener.class);
        verify(ad).setAdListener(listener.capture());
        verify(ad, never()).loadAd(any());

        // A load failure, whatever its code, opens CompanyActivity and starts one reload.
        listener.getValue().onAdFailedToLoad(3);
        assertEquals(CompanyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        verify(ad).loadAd(any());
        // Closing the ad also opens CompanyActivity and starts a second load.
        listener.getValue().onAdClosed();
        assertEquals(CompanyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        verify(ad, times(2)).loadAd(any());

        // A failed reload after the ad has closed opens no screen and starts no load.
        verify(ad, atLeast(1)).setAdListener(listener.capture());
        // The captor's getValue returns the listener most recently set on the ad, so this failure
        // reaches the listener in place after the close.
        listener.getValue().onAdFailedToLoad(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        verify(ad, times(2)).loadAd(any());

        activity.showAfterAd(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOffersRateShareAndExit() {
        StartingActivity activity = launch().get();
        // Both store links end with this path, so the expected URIs are built from it.
        String store = "details?id=" + activity.getPackageName();

        activity.onBackPressed();
        assertEquals("Like this app?", title(latestDialog()));
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // The neutral button shares: a chooser wraps a plain-text ACTION_SEND whose text ends with
        // the store path and whose subject starts with the app name.
        click(latestDialog(), BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/" + store));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.app_name)));

        // With no store app, Rate falls back to the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/" + store);
        Uri market = Uri.parse("market://" + store);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        // With activity checking on, startActivity fails for an intent that nothing resolves;
        // registering only the web URI shows that Rate falls back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), handler);
        activity.onBackPressed();
        click(latestDialog(), BUTTON_POSITIVE);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // Once the market URI resolves as well, Rate opens it instead, so the market link is
        // preferred when available.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), handler);
        activity.onBackPressed();
        click(latestDialog(), BUTTON_POSITIVE);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());

        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The negative button finishes the activity.
        click(latestDialog(), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unbindClearsTheBindingsOnce() {
        StartingActivity activity = launch().get();
        // A fresh bind gives this test an Unbinder of its own; unbinding nulls the bound fields
        // and removes the Start button's click listener.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.mAdView);
        assertFalse(activity.findViewById(R.id.btnStart).hasOnClickListeners());
        // The Unbinder works once; a second call throws.
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
