/*
 * Hosts a landing-page web view fragment in a single container layout. The fragment is created
 * only for the landing-page action, and the activity finishes at once when none was created. Back
 * presses are routed to the fragment's onShown.
 */
package com.proxy.ad.adsdk;

import android.content.Intent;
import android.os.Bundle;

import com.proxy.ad.adsdk.webview.WebViewFragment;
import com.proxy.ad.bigoadsdk.R;
import androidx.appcompat.app.AppCompatActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdActivity extends AppCompatActivity {

	static {
		AppMethodBeat.i(26425);
		TAG = AdActivity.class.getSimpleName();
		AppMethodBeat.o(26425);
	}

	public static final String TAG;
	AdCallback fragment;

	@Override
	public void onBackPressed() {
		AppMethodBeat.i(26423);
		// super.onBackPressed is not called, so back does not finish the activity by itself.
		fragment.onShown();
		AppMethodBeat.o(26423);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppMethodBeat.i(26422);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigo_ad_activity_ad);

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// Any other action, or a missing intent, leaves fragment null, so the activity
			// finishes without showing anything.
			if ("action_show_landing_page_webview".equals(action)) {
				fragment = WebViewFragment.newInstance(intent.getExtras());
			}
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			}
		}
		if (fragment == null) {
			finish();
		}
		AppMethodBeat.o(26422);
	}

	@Override
	public void onDestroy() {
		AppMethodBeat.i(26424);
		super.onDestroy();
		AppMethodBeat.o(26424);
	}
}
