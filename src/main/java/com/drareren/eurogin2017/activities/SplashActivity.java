/*
 * Shows a splash screen for three seconds, then opens HomeActivity or relaunches itself with
 * "key-splash" so a stored second splash image can be shown for another three seconds. Until the
 * "token_sent_to_server" flag is set, it first goes through the location settings screen and the
 * fine-location permission prompt. The settings and permission callbacks pick that chain back up,
 * and each completed path ends in startSplashTimer. A local "registration_complete" receiver is
 * registered while resumed and removed on pause, and location fixes are saved as preference
 * strings.
 */
package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.TokenResponseEvent;
import com.drareren.eurogin2017.receivers.GcmStatusReceiver;
import com.drareren.eurogin2017.services.RegistrationIntentService;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends Activity {

	private LocationManager locationManager;
	private LocationListener locationListener;
	private GcmStatusReceiver registrationReceiver;
	/**
	 * True while registrationReceiver is registered, so the onResume that follows onCreate does
	 * not register it a second time.
	 */
	private boolean receiverRegistered;
	/**
	 * When true, the timer relaunches this activity instead of opening home. The relaunched
	 * instance forces it to false, so the chain stops after the second splash.
	 */
	private boolean showSecondSplash = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		EventBus.getDefault().register(this);

		registrationReceiver = new GcmStatusReceiver();
		// On a normal launch, a second splash is planned only when App.getSecondSplash() is
		// non-empty. On the relaunch (key-splash true), the stored bitmap is shown instead.
		if (!getIntent().getBooleanExtra("key-splash", false)) {
			showSecondSplash = !App.getSecondSplash().isEmpty();
		} else {

			showSecondSplash = false;
			boolean hasContent = false;
			// hasContent ends up true only when the stored bitmap has visible content, and only then
			// is the default splash swapped out.
			Bitmap secondSplashBmp = App.getInstance().getBitmap("SecondSplash");
			if (secondSplashBmp != null) {
				hasContent = hasImageContent(secondSplashBmp);
			}
			ImageView defaultSplashView = (ImageView) findViewById(R.id.linear_splash_screen);
			ImageView secondSplashView = (ImageView) findViewById(R.id.imageView_second_splash_screen);

			Log.i("BITMAP-TEST", "bitmap has content: " + hasContent);

			if (hasContent) {
				Drawable bmDrawable = new BitmapDrawable(getResources(), secondSplashBmp);
				defaultSplashView.setVisibility(View.GONE);
				secondSplashView.setVisibility(View.VISIBLE);
				secondSplashView.setImageDrawable(bmDrawable);
			}
		}
		if (isPlayServicesAvailable()) {
			registerTokenReceiver();
			// Location and registration setup runs only while the token flag is unset. Later
			// launches go straight to the timer.
			if (!App.getPreferences().getBoolean("token_sent_to_server", false)) {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (!isLocationEnabled()) {
					// Request code 99 is shared with the permission request. onActivityResult
					// resumes the flow when the settings screen closes.
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 99);
				} else {
					if (!hasLocationPermission()) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
					} else {
						requestLocation();
						startRegistrationService();
						startSplashTimer();
					}
				}
			} else {
				startSplashTimer();
			}
		} else {
			startSplashTimer();
		}
		// Runs on every path, whether or not Play Services is available.
		syncPushToken();
	}

	/**
	 * A freshly created bitmap of the same size and config starts fully transparent, so sameAs
	 * returns true only when every pixel matches it. A fully transparent image therefore counts as
	 * having no content.
	 */
	private boolean hasImageContent(Bitmap splash) {
		Bitmap emptyBitmap = Bitmap.createBitmap(splash.getWidth(), splash.getHeight(), splash.getConfig());
		return !splash.sameAs(emptyBitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPlayServicesAvailable()) {
			registerTokenReceiver();
		}
	}

	@Override
	protected void onPause() {
		// Clearing the flag together with the unregister keeps the pair balanced, so onResume can
		// register the receiver again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		receiverRegistered = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// locationListener is set only when requestLocation had to wait for a fix, so it is null
		// on most paths.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 99) {
			// Returning from settings does not grant the permission, so the prompt may still be
			// needed; its answer starts the timer. Otherwise the timer starts here, so the splash
			// always ends, once.
			if (!hasLocationPermission()) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
			} else {
				if (isLocationEnabled()) {
					requestLocation();
				}
				startRegistrationService();
				startSplashTimer();
			}
		}
		// Request code 98 is only logged; no further work follows.
		if (requestCode == 98) {
			Log.d("SplashActivity", "onActivityResult: SMS RESULT");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			requestLocation();
		}
		// The timer and registration service start whether the permission was granted or denied;
		// only the location request depends on the grant.
		startSplashTimer();
		startRegistrationService();
	}

	/**
	 * Checks only the network provider. locationManager is assigned only in onCreate's
	 * token-not-sent branch, so every caller is reached after that assignment.
	 */
	private boolean isLocationEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Subscribe
	public void onTokenResponse(TokenResponseEvent response) {
		SyncManager.getInstance().logPageView("");
	}

	/**
	 * Uses the cached network fix when there is one. Otherwise it listens for updates every 1000
	 * ms or 1 m until a fix arrives or the splash is destroyed. Coordinates are stored as strings.
	 */
	private void requestLocation() {
		String longitude;
		String latitude;
		if (hasLocationPermission()) {
			Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lastKnownLocation != null) {
				longitude = String.valueOf(lastKnownLocation.getLongitude());
				latitude = String.valueOf(lastKnownLocation.getLatitude());
				App.getEditor().putString("push_longitude", longitude).apply();
				App.getEditor().putString("push_latitude", latitude).apply();
			} else {
				try {
					// Kept in the field so onDestroy can remove the updates if no fix has arrived
					// by then.
					locationListener = createLocationListener();
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Without the permission there is nothing to wait for, so the timer starts here and
			// the splash still ends.
			startSplashTimer();
		}
	}

	private LocationListener createLocationListener() {
		return new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					String longitude = String.valueOf(location.getLongitude());
					String latitude = String.valueOf(location.getLatitude());
					App.getEditor().putString("push_longitude", longitude).apply();
					App.getEditor().putString("push_latitude", latitude).apply();
					// The listener removes itself after the first non-null fix, while the
					// permission is still held.
					if (hasLocationPermission()) {
						locationManager.removeUpdates(this);
					}
				}
			}

			@Override
			public void onStatusChanged(String s, int i, Bundle bundle) {

			}

			@Override
			public void onProviderEnabled(String s) {

			}

			@Override
			public void onProviderDisabled(String s) {

			}
		};
	}

	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void registerTokenReceiver() {
		if (!receiverRegistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registration_complete"));
			receiverRegistered = true;
		}
	}

	private boolean isPlayServicesAvailable() {
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		return resultCode == ConnectionResult.SUCCESS;
	}

	private void startSplashTimer() {
		// Runs 3000 ms, and the 1000 ms ticks do nothing. Each call starts its own independent
		// timer.
		new CountDownTimer(3000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (showSecondSplash) {
					restartSplash();
				} else {
					openHome();
				}
			}
		}.start();
	}


	private void openHome() {
		Intent i = new Intent(this, HomeActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * The new instance reads key-splash true and sets showSecondSplash to false, so its timer
	 * opens home. The longest path is two splashes, 3 s + 3 s = 6 s.
	 */
	private void restartSplash() {
		Intent i = new Intent(this, SplashActivity.class);
		i.putExtra("key-splash", true);
		startActivity(i);
		finish();
	}

	private void startRegistrationService() {
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}

	private void syncPushToken() {
		String pushToken = App.getPushToken();
		// An empty stored token skips the page-view call.
		if (!pushToken.isEmpty()) {
			SyncManager manager = SyncManager.getInstance();
			manager.logPageView("");
		}
	}

}
