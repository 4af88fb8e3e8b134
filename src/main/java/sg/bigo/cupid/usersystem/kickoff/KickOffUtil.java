/*
 * Keeps a kick-off marker file under the app's private files directory: callers test for it,
 * delete it, and turn the integer reason code on its first line into a localized message.
 * getKickOffMessage reads the code through readKickedReason and takes the string resource from the
 * application context rather than the passed context.
 */
package sg.bigo.cupid.usersystem.kickoff;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.common.R;
import sg.bigo.log.Log;

public final class KickOffUtil {
    /**
     * Only checks existence; the file's content is read by getKickOffMessage.
     */
    public static boolean hasKickOffFile(Context context) {
        AppMethodBeat.i(49492);
        boolean exists = new File(context.getFilesDir(), "K979I2334C004K234E2546D").exists();
        AppMethodBeat.o(49492);
        return exists;
    }

    /**
     * The boolean from delete is ignored, so a missing file is not an error.
     */
    public static void deleteKickOffFile(Context context) {
        AppMethodBeat.i(49493);
        new File(context.getFilesDir(), "K979I2334C004K234E2546D").delete();
        AppMethodBeat.o(49493);
    }

    /**
     * Codes 22 and 28 give the relogin message; 25, 31 and 32 give the banned message; 18 or any
     * other code gives the generic kick-off message. For example, a missing file reads as 18 and
     * yields the generic text.
     */
    public static String getKickOffMessage(Context context) {
        String string;
        AppMethodBeat.i(49494);
        int readKickedReason = readKickedReason(context);
        if (readKickedReason != 18) {
            if (readKickedReason != 22) {
                if (readKickedReason != 25) {
                    if (readKickedReason != 28) {
                        switch (readKickedReason) {
                            case 31:
                            case 32:
                                string = AppContext.getApplicationContext().getString(R.string.common_kickoff_by_banned);
                                break;
                            default:
                                string = AppContext.getApplicationContext().getString(R.string.common_kickoff_msg);
                                break;
                        }
                    } else {
                        string = AppContext.getApplicationContext().getString(R.string.common_need_relogin);
                    }
                } else {
                    string = AppContext.getApplicationContext().getString(R.string.common_kickoff_by_banned);
                }
            } else {
                string = AppContext.getApplicationContext().getString(R.string.common_need_relogin);
            }
        } else {
            string = AppContext.getApplicationContext().getString(R.string.common_kickoff_msg);
        }
        AppMethodBeat.o(49494);
        return string;
    }

    // Reads the reason code stored in the kick-off file; 18 if it cannot be read
    private static int readKickedReason(Context context) {
        AppMethodBeat.i(49495);
        File file = new File(context.getFilesDir(), "K979I2334C004K234E2546D");
        int reason = 18;
        BufferedReader bufferedReader = null;
        try {
            // A missing file makes FileReader throw; that is caught below with reason left at 18.
            bufferedReader = new BufferedReader(new FileReader(file));
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            // Only the first line is parsed; an empty file gives null and keeps 18, and parseInt
            // does not trim, so a line like "25 " logs the failure and also keeps 18.
            if (readLine != null) {
                try {
                    reason = Integer.parseInt(readLine);
                } catch (NumberFormatException e) {
                    Log.e("KickOffUtil", "getKickedReason(): 18", e);
                }
            }
            StringBuilder stringBuilder = new StringBuilder("getKickedReason result = ");
            stringBuilder.append(reason);
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Reached only for throwables that are not Exceptions, such as errors, since Exception
            // is caught first; the reader is closed and the throwable rethrown.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            AppMethodBeat.o(49495);
            throw th;
        }
        AppMethodBeat.o(49495);
        return reason;
    }
}
