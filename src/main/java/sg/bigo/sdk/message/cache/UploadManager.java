/*
 * Runs media messages one at a time through an upload check before handing them to ChatManager for
 * sending. Elements wait in a FIFO list, and processNext pops the head into the single current
 * slot. It then branches on msgType to a per-type runnable that sets the message to status 6 and
 * checks ChatCapabilities. That runnable either sends the message, marks it failed with status 7,
 * or leaves it in the slot. finishCurrentUpload clears the slot and calls processNext again, so
 * both success and failure move the queue forward. All work is posted through
 * ThreadGuard.runOnImThread, and the two fields are the state that the start and cancel tasks also
 * change there.
 */
package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.ChatCapabilities;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database2.DefaultStringSanitizer;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoFileMessage;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVideoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;

/**
 * Holds at most one current element plus a queue of waiting ones. processNext only starts a new
 * element while the current slot is null, which is what keeps uploads strictly one at a time.
 */
final class UploadManager {
    /**
     * Waiting elements in FIFO order: processNext takes from the head with pop, so the first
     * element in the list runs next. It is a plain LinkedList, so it is read and changed from
     * runnables posted to the IM thread.
     */
    LinkedList<UploadingElement> pending;
    /**
     * The element being worked on, or null when idle. Every branch that ends an element reaches
     * finishCurrentUpload, which resets this to null. While it is non-null, processNext and
     * StartUploadTask do nothing.
     */
    volatile UploadingElement uploading;

    public UploadManager() {
        // AppMethodBeat.i and AppMethodBeat.o bracket each method with the same id. Every return
        // path in this class calls o first, and any new early return must do the same so the pairs
        // stay matched.
        AppMethodBeat.i(16021);
        pending = new LinkedList<>();
        uploading = null;
        AppMethodBeat.o(16021);
    }

    /**
     * Pairs a message with the state byte that sendUploadedMessage later passes as the second
     * argument of sendMessageInternal. It also holds the chat key that CancelChatUploadsTask
     * matches against.
     */
    final class UploadingElement {
        public final byte state;
        public final IMChatKey chatKey;
        public final BigoMessage message;

        UploadingElement(BigoMessage bigoMessage, byte b) {
            AppMethodBeat.i(16020);
            this.message = bigoMessage;
            this.state = b;
            // The key is derived once from the message's chatId and chatType. An element rebuilt
            // around a copied message therefore takes its key from the copy.
            this.chatKey = new IMChatKey(bigoMessage.chatId, bigoMessage.chatType);
            AppMethodBeat.o(16020);
        }
    }

    /**
     * Starts the next queued element if none is current. Dispatch is by the numeric msgType: 2, 3,
     * 4 and 30 each post their own runnable. Any other value marks the element failed and finishes
     * it at once, which in turn starts the next queued element.
     */
    static void processNext(final UploadManager uploadManager) {
        AppMethodBeat.i(16022);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16016);
                // A non-null slot means an element is still in progress, so this call only logs
                // and leaves the queue untouched.
                if (uploadManager.uploading == null) {
                    if (!uploadManager.pending.isEmpty()) {
                        // pop removes the head. The isEmpty check before it avoids the
                        // NoSuchElementException that pop throws on an empty LinkedList.
                        uploadManager.uploading = uploadManager.pending.pop();
                    }
                    // Null here means the queue was empty. This is the normal stop point of the
                    // finish-and-continue cycle driven by finishCurrentUpload.
                    if (uploadManager.uploading == null) {
                        TraceLog.e("imsdk-message", "UploadManager#performUpload mUploadingElement is null.");
                        AppMethodBeat.o(16016);
                        return;
                    }
                    switch (uploadManager.uploading.message.msgType) {
                        case 2:
                            // The typed handling runs in a second posted runnable, so it reads the
                            // slot again rather than reusing the element popped above. If the slot
                            // is null by the time it runs, it logs and takes the failure path.
                            ThreadGuard.runOnImThread(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(16017);
                                    // Checks that this body runs on the IM thread, since it reads
                                    // and may replace the shared slot.
                                    ThreadGuard.assertImThread();
                                    UploadingElement element = uploadManager.uploading;
                                    BigoPictureMessage pictureMessage = null;
                                    // The message is resolved in one of three ways. With no
                                    // current element, or with a msgType that is no longer 2,
                                    // pictureMessage stays null and the failure path below runs.
                                    // Otherwise the message is used as is or copied into a typed
                                    // instance.
                                    if (element == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#isPictureMessage msgType: mUploadingElement is null.");
                                    } else if (uploadManager.uploading.message.msgType != 2) {
                                        TraceLog.e("imsdk-message", "UploadManager#isPictureMessage msgType:" + (int) uploadManager.uploading.message.msgType);
                                    } else {
                                        BigoMessage message = uploadManager.uploading.message;
                                        if (message instanceof BigoPictureMessage) {
                                            pictureMessage = (BigoPictureMessage) message;
                                        } else {
                                            // Replace the element with one holding a typed copy of the message
                                            pictureMessage = new BigoPictureMessage();
                                            pictureMessage.copyFrom(message);
                                            // The old element's state byte is carried over, so the
                                            // later send uses the same value. The new element also
                                            // recomputes chatKey from the copy.
                                            uploadManager.uploading = uploadManager.new UploadingElement(pictureMessage, uploadManager.uploading.state);
                                        }
                                    }
                                    // When there is no element, markUploadFailed's own null check
                                    // skips the status write. finishCurrentUpload still clears the
                                    // slot and calls processNext.
                                    if (pictureMessage == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#performUploadPictureMessage error, pictureMessage is null. ");
                                        markUploadFailed(uploadManager);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16017);
                                        return;
                                    }
                                    // Status 6 is written before the capability checks. A message
                                    // that fails below therefore passes through status 6 before it
                                    // is set to status 7.
                                    ChatManager.getInstance().updateMessageStatus(uploadManager.uploading.chatKey, pictureMessage.id, (byte) 6);
                                    ChatCapabilities chatCapabilities = ContextFacade.getCapabilities();
                                    if (chatCapabilities != null) {
                                        // A message that is already uploaded goes straight to
                                        // sending. Otherwise the capability check decides between
                                        // failing and leaving the element current.
                                        if (!pictureMessage.isUploaded()) {
                                            pictureMessage.getPath();
                                            // When isDeletable returns true, nothing more happens
                                            // in this branch. The element stays in the slot and is
                                            // not finished here, so later processNext calls only
                                            // log until finishCurrentUpload or a cancel task
                                            // clears it.
                                            if (!chatCapabilities.isDeletable()) {
                                                TraceLog.e("imsdk-message", "UploadManager#performUploadPictureMessage error, return false. ");
                                                markUploadFailed(uploadManager);
                                                finishCurrentUpload(uploadManager);
                                            }
                                            AppMethodBeat.o(16017);
                                            return;
                                        }
                                        // Passing false makes sendUploadedMessage skip the status
                                        // 31 write; it only notifies listeners and sends. It is
                                        // posted before finishCurrentUpload, whose runnable clears
                                        // the slot that the send runnable reads.
                                        sendUploadedMessage(uploadManager, false);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16017);
                                        return;
                                    }
                                    // Reached only when getCapabilities returned null. The element
                                    // is marked failed and the queue moves on.
                                    TraceLog.e("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                                    markUploadFailed(uploadManager);
                                    finishCurrentUpload(uploadManager);
                                    AppMethodBeat.o(16017);
                                }
                            });
                            break;
                        case 3:
                            // Same flow as the type 2 runnable, but with BigoVoiceMessage and with
                            // isForwardable as the check that decides failure.
                            ThreadGuard.runOnImThread(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(16019);
                                    ThreadGuard.assertImThread();
                                    UploadingElement element = uploadManager.uploading;
                                    BigoVoiceMessage voiceMessage = null;
                                    if (element == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#isVoiceMessage msgType: mUploadingElement is null.");
                                    } else if (uploadManager.uploading.message.msgType != 3) {
                                        TraceLog.e("imsdk-message", "UploadManager#isVoiceMessage msgType:" + (int) uploadManager.uploading.message.msgType);
                                    } else {
                                        BigoMessage message = uploadManager.uploading.message;
                                        if (message instanceof BigoVoiceMessage) {
                                            voiceMessage = (BigoVoiceMessage) message;
                                        } else {
                                            // Replace the element with one holding a typed copy of the message
                                            voiceMessage = new BigoVoiceMessage();
                                            voiceMessage.copyFrom(message);
                                            // As in the type 2 branch, the replacement keeps the
                                            // old state byte and derives a fresh chatKey from the
                                            // copy.
                                            uploadManager.uploading = uploadManager.new UploadingElement(voiceMessage, uploadManager.uploading.state);
                                        }
                                    }
                                    // Covers both an empty slot and a msgType that changed from 3,
                                    // and fails the element either way.
                                    if (voiceMessage == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#performUploadVoiceMessage error, voiceMessage is null. ");
                                        markUploadFailed(uploadManager);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16019);
                                        return;
                                    }
                                    ChatManager.getInstance().updateMessageStatus(uploadManager.uploading.chatKey, voiceMessage.id, (byte) 6);
                                    ChatCapabilities chatCapabilities = ContextFacade.getCapabilities();
                                    if (chatCapabilities != null) {
                                        if (!voiceMessage.isUploaded()) {
                                            voiceMessage.getPath();
                                            // A false result fails the element and moves on. A
                                            // true result leaves it in the slot, which holds back
                                            // the rest of the queue.
                                            if (!chatCapabilities.isForwardable()) {
                                                TraceLog.e("imsdk-message", "UploadManager#performUploadVoiceMessage error, upload voice return false. ");
                                                markUploadFailed(uploadManager);
                                                finishCurrentUpload(uploadManager);
                                            }
                                            AppMethodBeat.o(16019);
                                            return;
                                        }
                                        // Posted before finishCurrentUpload so the send runnable
                                        // still finds this element in the slot.
                                        sendUploadedMessage(uploadManager, false);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16019);
                                        return;
                                    }
                                    TraceLog.e("imsdk-message", "UploadManager#performUploadVoiceMessage error, context or fileUploader is null. ");
                                    markUploadFailed(uploadManager);
                                    finishCurrentUpload(uploadManager);
                                    AppMethodBeat.o(16019);
                                }
                            });
                            break;
                        case 4:
                            // Same shape as the type 2 runnable, but with two stages: the
                            // thumbnail check through isEditable, then the video check through
                            // isRecallable.
                            ThreadGuard.runOnImThread(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(16018);
                                    ThreadGuard.assertImThread();
                                    UploadingElement element = uploadManager.uploading;
                                    BigoVideoMessage videoMessage = null;
                                    if (element == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#isVideoMessage msgType: mUploadingElement is null.");
                                    } else if (uploadManager.uploading.message.msgType != 4) {
                                        TraceLog.e("imsdk-message", "UploadManager#isVideoMessage msgType:" + (int) uploadManager.uploading.message.msgType);
                                    } else {
                                        BigoMessage message = uploadManager.uploading.message;
                                        if (message instanceof BigoVideoMessage) {
                                            videoMessage = (BigoVideoMessage) message;
                                        } else {
                                            // Replace the element with one holding a typed copy of the message
                                            videoMessage = new BigoVideoMessage();
                                            videoMessage.copyFrom(message);
                                            // The replacement keeps the old state byte and takes
                                            // its chatKey from the copied message.
                                            uploadManager.uploading = uploadManager.new UploadingElement(videoMessage, uploadManager.uploading.state);
                                        }
                                    }
                                    if (videoMessage == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#performUploadVideoMessage error, videoMessage is null. ");
                                        markUploadFailed(uploadManager);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16018);
                                        return;
                                    }
                                    ChatManager.getInstance().updateMessageStatus(uploadManager.uploading.chatKey, videoMessage.id, (byte) 6);
                                    ChatCapabilities chatCapabilities = ContextFacade.getCapabilities();
                                    if (chatCapabilities != null) {
                                        // The thumbnail is checked first. While isThumbUploaded is
                                        // false, the video stage is never reached in this run, so
                                        // a message is sent only when both flags report uploaded.
                                        if (!videoMessage.isThumbUploaded()) {
                                            videoMessage.getThumbPath();
                                            if (!chatCapabilities.isEditable()) {
                                                TraceLog.e("imsdk-message", "UploadManager#performUploadVideoMessage error, upload thumb return false. ");
                                                markUploadFailed(uploadManager);
                                                finishCurrentUpload(uploadManager);
                                            }
                                            AppMethodBeat.o(16018);
                                            return;
                                        }
                                        // For example, with the thumb uploaded, the video not
                                        // uploaded and isRecallable false, the message gets status
                                        // 7 and the next element starts. With isRecallable true,
                                        // the element stays current.
                                        if (!videoMessage.isVideoUploaded()) {
                                            videoMessage.getVideoPath();
                                            if (!chatCapabilities.isRecallable()) {
                                                TraceLog.e("imsdk-message", "UploadManager#performUploadVideoMessage error, upload video return false. ");
                                                markUploadFailed(uploadManager);
                                                finishCurrentUpload(uploadManager);
                                            }
                                            AppMethodBeat.o(16018);
                                            return;
                                        }
                                        // Both parts are uploaded, so the message is sent with its
                                        // status left as it is and the queue advances.
                                        sendUploadedMessage(uploadManager, false);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16018);
                                        return;
                                    }
                                    TraceLog.e("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                                    markUploadFailed(uploadManager);
                                    finishCurrentUpload(uploadManager);
                                    AppMethodBeat.o(16018);
                                }
                            });
                            break;
                        case 30:
                            // Same flow for msgType 30 with BigoFileMessage, where isReplyable
                            // decides failure.
                            ThreadGuard.runOnImThread(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(16010);
                                    ThreadGuard.assertImThread();
                                    UploadingElement element = uploadManager.uploading;
                                    BigoFileMessage fileMessage = null;
                                    if (element == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#isFileMessage msgType: mUploadingElement is null.");
                                    } else if (uploadManager.uploading.message.msgType != 30) {
                                        TraceLog.e("imsdk-message", "UploadManager#isFileMessage msgType:" + (int) uploadManager.uploading.message.msgType);
                                    } else {
                                        BigoMessage message = uploadManager.uploading.message;
                                        if (message instanceof BigoFileMessage) {
                                            fileMessage = (BigoFileMessage) message;
                                        } else {
                                            // Replace the element with one holding a typed copy of the message
                                            fileMessage = new BigoFileMessage();
                                            fileMessage.copyFrom(message);
                                            // The replacement keeps the old state byte and takes
                                            // its chatKey from the copied message.
                                            uploadManager.uploading = uploadManager.new UploadingElement(fileMessage, uploadManager.uploading.state);
                                        }
                                    }
                                    if (fileMessage == null) {
                                        TraceLog.e("imsdk-message", "UploadManager#performUploadFileMessage error, fileMessage is null. ");
                                        markUploadFailed(uploadManager);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16010);
                                        return;
                                    }
                                    ChatManager.getInstance().updateMessageStatus(uploadManager.uploading.chatKey, fileMessage.id, (byte) 6);
                                    ChatCapabilities chatCapabilities = ContextFacade.getCapabilities();
                                    if (chatCapabilities != null) {
                                        if (!fileMessage.isUploaded()) {
                                            fileMessage.getPath();
                                            // A false result fails the element. A true result
                                            // leaves it current, and the queue waits.
                                            if (!chatCapabilities.isReplyable()) {
                                                TraceLog.e("imsdk-message", "UploadManager#performUploadFileMessage error, return false. ");
                                                markUploadFailed(uploadManager);
                                                finishCurrentUpload(uploadManager);
                                            }
                                            AppMethodBeat.o(16010);
                                            return;
                                        }
                                        sendUploadedMessage(uploadManager, false);
                                        finishCurrentUpload(uploadManager);
                                        AppMethodBeat.o(16010);
                                        return;
                                    }
                                    TraceLog.e("imsdk-message", "UploadManager#performUploadFileMessage error, context or fileUploader is null. ");
                                    markUploadFailed(uploadManager);
                                    finishCurrentUpload(uploadManager);
                                    AppMethodBeat.o(16010);
                                }
                            });
                            break;
                        // Unknown types are not retried: status 7 is written and the queue moves
                        // straight on to the next element.
                        default:
                            TraceLog.e("imsdk-message", "UploadManager#performUpload unknown msgType:" + ((int) uploadManager.uploading.message.msgType));
                            markUploadFailed(uploadManager);
                            finishCurrentUpload(uploadManager);
                            break;
                    }
                } else {
                    TraceLog.e("imsdk-message", "UploadManager#performUpload mUploadingElement is not null, message is uploading, return");
                }
                AppMethodBeat.o(16016);
            }
        });
        AppMethodBeat.o(16022);
    }

    /**
     * Hands the current element's message to ChatManager.sendMessageInternal together with the
     * element's state byte. It reads uploadManager.uploading when the posted runnable runs, not
     * when this method is called, so it depends on the element still being in the slot then.
     */
    static void sendUploadedMessage(final UploadManager uploadManager, final boolean updateStatus) {
        AppMethodBeat.i(16025);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16012);
                // Only when updateStatus is true is the message set to status 31 and stored
                // through UpdateMessageTask. The calls in this class all pass false.
                if (updateStatus) {
                    uploadManager.uploading.message.status = 31;
                    ChatManager chatManager = ChatManager.getInstance();
                    BigoMessage message = uploadManager.uploading.message;
                    if (message != null && message.id > 0L) {
                        // removeNullChars strips null characters from content before the update
                        // task stores it. The task is only posted for messages with a positive id.
                        message.content = DefaultStringSanitizer.removeNullChars(message.content);
                        ThreadGuard.runOnImThread(new UpdateMessageTask(chatManager, message));
                    }
                }
                // Listeners are told about the message before it is sent, whether or not its
                // status was changed above.
                MessageListenerDispatcher.getInstance().onMessageUpdated(uploadManager.uploading.message);
                ChatManager.getInstance().sendMessageInternal(uploadManager.uploading.message, uploadManager.uploading.state);
                AppMethodBeat.o(16012);
            }
        });
        AppMethodBeat.o(16025);
    }

    /**
     * Writes status 7 for the current element. The null check runs inside the posted runnable, so
     * it sees the slot as it is at that moment; an empty slot writes nothing.
     */
    static void markUploadFailed(final UploadManager uploadManager) {
        AppMethodBeat.i(16023);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16011);
                if (uploadManager.uploading != null) {
                    ChatManager.getInstance().updateMessageStatus(uploadManager.uploading.chatKey, uploadManager.uploading.message.id, (byte) 7);
                }
                AppMethodBeat.o(16011);
            }
        });
        AppMethodBeat.o(16023);
    }

    /**
     * Ends the current element and starts the next one. The slot is cleared before processNext is
     * called, because processNext does nothing while the slot is non-null.
     */
    static void finishCurrentUpload(final UploadManager uploadManager) {
        AppMethodBeat.i(16024);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16014);
                uploadManager.uploading = null;
                processNext(uploadManager);
                AppMethodBeat.o(16014);
            }
        });
        AppMethodBeat.o(16024);
    }

    /**
     * Drops the current element and everything queued, without writing any status and without
     * calling processNext. The queue stays idle until something starts it again, such as
     * StartUploadTask.
     */
    static final class CancelAllUploadsTask implements Runnable {
        final UploadManager manager;

        CancelAllUploadsTask(UploadManager uploadManager) {
            this.manager = uploadManager;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(16009);
            // Clearing the slot only forgets the element. No status 7 is written, so the message
            // keeps whatever status it last had, such as 6.
            this.manager.uploading = null;
            this.manager.pending.clear();
            AppMethodBeat.o(16009);
        }
    }

    /**
     * Removes every element that belongs to the given chats, including the current one. chatKeys
     * is a raw List whose entries are cast to IMChatKey, so any entry of another type throws
     * ClassCastException.
     */
    static final class CancelChatUploadsTask implements Runnable {
        final List chatKeys;
        final UploadManager manager;

        CancelChatUploadsTask(UploadManager uploadManager, List list) {
            this.manager = uploadManager;
            this.chatKeys = list;
        }

        @Override
        public final void run() {
            UploadingElement uploadingElement;
            AppMethodBeat.i(16013);
            // A null or empty key list makes the task a no-op.
            if (this.chatKeys == null || this.chatKeys.isEmpty()) {
                AppMethodBeat.o(16013);
                return;
            }
            Iterator it = this.chatKeys.iterator();
            while (true) {
                if (it.hasNext()) {
                    IMChatKey iMChatKey = (IMChatKey) it.next();
                    // Null keys and keys with chatId 0 are skipped without touching the queue.
                    if (iMChatKey != null && iMChatKey.getChatId() != 0) {
                        // Clearing the current element here neither marks it failed nor starts the
                        // next one. The queue resumes only on a later processNext, for example
                        // from StartUploadTask.
                        if (!(this.manager.uploading == null || !iMChatKey.equals(this.manager.uploading.chatKey))) {
                            this.manager.uploading = null;
                        }
                        uploadingElement = null;
                        // Iterator.remove deletes entries while walking the LinkedList without
                        // causing a ConcurrentModificationException.
                        Iterator<UploadingElement> it2 = this.manager.pending.iterator();
                        while (it2.hasNext()) {
                            UploadingElement next = it2.next();
                            // Every match is removed, so each key clears all of its pending
                            // elements.
                            if (iMChatKey.equals(next.chatKey)) {
                                it2.remove();
                            }
                        }
                        if (uploadingElement != null) {
                            this.manager.pending.remove(uploadingElement);
                        }
                        // Once nothing is queued or current, the remaining keys cannot match
                        // anything, so the loop stops early. For example, with keys A and B and
                        // only A's elements present, the loop ends right after A.
                        if (this.manager.pending.isEmpty() && this.manager.uploading == null) {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            AppMethodBeat.o(16013);
        }
    }

    /**
     * Restarts the queue when it is idle, such as after a cancel task cleared the slot without
     * starting the next element.
     */
    static final class StartUploadTask implements Runnable {
        final UploadManager manager;

        StartUploadTask(UploadManager uploadManager) {
            this.manager = uploadManager;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(16015);
            // processNext checks the slot again on its own runnable. This check only avoids
            // posting work that would immediately log and return.
            if (this.manager.uploading == null) {
                processNext(this.manager);
            }
            AppMethodBeat.o(16015);
        }
    }
}
