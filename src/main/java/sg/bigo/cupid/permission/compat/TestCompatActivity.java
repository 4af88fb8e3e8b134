/*
 * Activity that shows a single full-width button. Tapping the button asks the factory for the
 * device-specific PermissionCompat and opens its permission settings, with this activity as the
 * Context. The whole layout is built in code rather than from a resource.
 */
package sg.bigo.cupid.permission.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

@SuppressWarnings("unused")
public class TestCompatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppMethodBeat.i(48781);
		super.onCreate(savedInstanceState);
		Button button = new Button(this);
		button.setText("打开权限设置");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				AppMethodBeat.i(48780);
				// The factory caches its choice, so only the first tap pays for device detection.
				PermissionCompatFactory.getInstance().openPermissionSettings(TestCompatActivity.this);
				AppMethodBeat.o(48780);
			}
		});

		// The button fills the width but only takes its content height, while the LinearLayout
		// itself fills the whole window.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(button, params);
		setContentView(linearLayout, linearLayoutParams);

		AppMethodBeat.o(48781);
	}

}
