/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout setting_activity_privacy: each view of the layout that PrivacyActivity names, found by its id.
 */
package kotlinx.android.synthetic.main.setting_activity_privacy

import android.app.Activity
import sg.bigo.cupid.featuresetting.R
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.featuresetting.widget.SettingItemView

val Activity.cl_top_bar: CommonTopBar get() = findViewById(R.id.cl_top_bar)!!
val Activity.sv_privacy_proto: SettingItemView get() = findViewById(R.id.sv_privacy_proto)!!
val Activity.sv_privacy_guide: SettingItemView get() = findViewById(R.id.sv_privacy_guide)!!
val Activity.sv_privacy_service: SettingItemView get() = findViewById(R.id.sv_privacy_service)!!
