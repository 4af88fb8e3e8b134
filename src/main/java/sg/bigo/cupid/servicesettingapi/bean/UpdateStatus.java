/*
 * Records progress of an update download and persists it with Java serialization in the app's
 * files directory under update_status_new.dat. saveStatus writes the whole object over that file,
 * and loadStatus reads it back, so both must keep the same file name. loadStatus resolves the
 * directory through the application context, while saveStatus uses the context it is given. Read
 * and write failures are printed and swallowed: loading then yields null and saving simply
 * returns.
 */
package sg.bigo.cupid.servicesettingapi.bean;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import sg.bigo.common.AppContext;

public class UpdateStatus implements Serializable {
    /**
     * Fixed so files written earlier still deserialize after compatible class changes; altering it
     * makes old files fail to load, and loadStatus then returns null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Possible values of the status field.
     */
    public static final int STATUS_FINISHED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;

    public String url;
    public String filepath;
    public int offset;
    /**
     * Starts at -1 on new objects; a deserialized object takes the saved value instead, because
     * Java serialization does not run this initializer.
     */
    public int filesize = -1;
    public int status;
    public int versionCode;

    @Override
    public String toString() {
        AppMethodBeat.i(47284);
        String s = "UpdateStatus [url=" + url + ", filepath=" + filepath + ", offset=" + offset + ", filesize=" + filesize
                + ", status=" + status + ", versionCode=" + versionCode + "]";
        AppMethodBeat.o(47284);
        return s;
    }

    /**
     * Returns null when the file is absent or cannot be read back as an object; otherwise returns
     * the last saved snapshot.
     */
    public static UpdateStatus loadStatus() {
        AppMethodBeat.i(47285);
        File statusFile = new File(AppContext.getApplicationContext().getFilesDir(), "update_status_new.dat");
        if (statusFile.exists()) {
            try {
                // If opening the file fails, the outer catch prints the error and returns null.
                FileInputStream fis = new FileInputStream(statusFile);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(fis);
                    UpdateStatus status = (UpdateStatus) ois.readObject();
                    return status;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                    return null;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(47285);
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppMethodBeat.o(47285);
                return null;
            }
        } else {
            AppMethodBeat.o(47285);
            return null;
        }
    }

    /**
     * FileOutputStream truncates the file, so each call replaces the previous snapshot rather than
     * appending to it.
     */
    public void saveStatus(Context context) {
        AppMethodBeat.i(47286);
        File statusFile = new File(context.getFilesDir(), "update_status_new.dat");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(statusFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppMethodBeat.o(47286);
        }
    }
}
