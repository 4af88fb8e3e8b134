/*
 * Contract every login handler meets: start with a listener, take forwarded activity results, and
 * release held resources when done.
 */
package sg.bigo.cupid.servicelogin.handler;

import android.content.Intent;

import sg.bigo.cupid.serviceloginapi.callback.LoginListener;

/**
 * Interface for login worker.
 */
public interface LoginHandler {

  /**
   * Start to login.
   */
  void start(LoginListener listener) throws Exception;

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void release();
}
