/*
 * Starts the Flutter host activity and registers the generated plugins with it, with method-trace
 * enter and exit marks around the call.
 */
package com.example.bigodate_flutter;

import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppMethodBeat.i(35015);
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    AppMethodBeat.o(35015);
  }
}
