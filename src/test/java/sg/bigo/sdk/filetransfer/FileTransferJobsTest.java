/*
 * Exercises the FileTransfer static API under Robolectric; before each test it is initialised with
 * fresh download and upload folders and must return 0. The Result listener keeps the code passed
 * to onSendAck and the subCode and uri passed to onChunkResultMessage. The tests read these right
 * after the upload or download call returns, so they rely on the callbacks having run by then. A
 * successful upload's reported path is fed back into a download, and the downloaded bytes are
 * compared with what was written. A missing local file and an unknown remote path must instead
 * show up as error codes through onSendAck.
 */
package sg.bigo.sdk.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileTransferJobsTest {
    /**
     * The rule gives each test an empty root folder and deletes it afterwards, so every test can
     * make its own "received" folder; within one test, newFolder and newFile throw if the name
     * already exists.
     */
    @Rule
    public TemporaryFolder dirs = new TemporaryFolder();

    /** Keeps what FileTransfer reports to a listener: the ack code or the final path. */
    public static final class Result implements FileTransferListener {
        /**
         * Boxed so that null means onSendAck never ran, which the success test checks, while any
         * code it does pass, even 0, counts as reported.
         */
        Integer failure;
        public String path;
        /**
         * Set from onChunkResultMessage's subCode; the upload test expects it to equal the number
         * of bytes uploaded.
         */
        int length;

        @Override public void onSendAck(long seq, int ready) { failure = ready; }
        @Override public void onChunkResult(long seq, int direction, int subCode, int numProgress) { }
        @Override public void onChunkResultMessage(long seq, int direction, int subCode, int numProgress, String uri) {
            length = subCode;
            path = uri;
        }
        @Override public void onProgress(int totalup, int ackup) { }
        @Override public void onError(int errCode) { }
        @Override public void onPause() { }
        @Override public void onComplete() { }
        @Override public void onResumeFrom(long offset) { }
        @Override public void onTransferDetail(int totaltransferbytes, int bwout, int bwin, int winlevel1, int winlevel2,
                int winlevel3, int others, long winfactor) { }
        @Override public void onStateChange(int transferState, int total, int left) { }
        @Override public void onFileInfo(int type, String message) { }
    }

    @Before
    public void start() throws Exception {
        assertEquals(0, FileTransfer.init(dirs.newFolder("dl"), dirs.newFolder("ul"), "cupid", null, FileTransfer.POLICY_AUTO, 0));
    }

    /** Writes the bytes to a new file of that name and uploads it, returning what the upload reported. */
    private Result upload(String name, byte[] data) throws Exception {
        File file = dirs.newFile(name);
        Files.write(file.toPath(), data);
        Result upload = new Result();
        // The 0 return only means the job was accepted; whether the upload worked is read from the
        // listener.
        assertEquals(0, FileTransfer.uploadFile(file.getPath(), 1, FileTransfer.TYPE_IM_PIC, null, null, 30, 0, 0, null, upload));
        return upload;
    }

    @Test
    public void uploadedFileIsStoredAndDownloadsBack() throws Exception {
        byte[] data = "a photo's bytes".getBytes(StandardCharsets.UTF_8);
        Result upload = upload("photo.jpg", data);
        assertNull(upload.failure);
        assertNotNull(upload.path);
        // For "a photo's bytes" that is 15, the UTF-8 length of this ASCII text.
        assertEquals(data.length, upload.length);

        File folder = dirs.newFolder("received");
        Result download = new Result();
        // upload.path is the remote key the upload reported; the download stores into folder and
        // reports the local file's path through download.path.
        assertEquals(0, FileTransfer.downloadVideoFile(folder.getPath(), upload.path, null, 30, 0, download));
        assertArrayEquals(data, Files.readAllBytes(new File(download.path).toPath()));
    }

    @Test
    public void normalFileDownloadReportsToItsListener() throws Exception {
        byte[] data = "a voice note's bytes".getBytes(StandardCharsets.UTF_8);
        Result upload = upload("voice.aac", data);

        Result download = new Result();
        assertEquals(0, FileTransfer.downloadNormalFile(dirs.newFolder("received").getPath(), upload.path, null, 30, 0,
                FileTransfer.TYPE_NORMAL_FILE, 0, download));
        assertNotNull(download.path);
        assertArrayEquals(data, Files.readAllBytes(new File(download.path).toPath()));
    }

    @Test
    public void missingFilesAreReportedAsFailures() throws Exception {
        Result upload = new Result();
        // The return value is not checked here: a file that was never created must be reported
        // through onSendAck with ERROR_OPEN_FILE_FAILED.
        FileTransfer.uploadFile(new File(dirs.getRoot(), "gone.jpg").getPath(), 1, FileTransfer.TYPE_IM_PIC, null, null, 30, 0, 0, null, upload);
        assertEquals(Integer.valueOf(FileTransfer.ERROR_OPEN_FILE_FAILED), upload.failure);

        Result download = new Result();
        // A path no upload produced, so the listener must get ERROR_SERVER_NOT_FIND and never a
        // local path.
        FileTransfer.downloadVideoFile(dirs.newFolder("received").getPath(), "/elsewhere/video.mp4", null, 30, 0, download);
        assertEquals(Integer.valueOf(FileTransfer.ERROR_SERVER_NOT_FIND), download.failure);
        assertNull(download.path);
    }
}
