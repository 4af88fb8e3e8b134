/*
 * Text row for message types this version cannot display. Every such message gets the same fixed
 * notice asking the user to update, instead of its own content, and shown rows trigger no exposure
 * handling.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 显示当前版本无法展示的消息类型的提示
 */
public final class UnsupportedMessageBinder extends TextBinder {
    public UnsupportedMessageBinder(Context context) {
        super(context);
    }

    @Override
    public final void bindContent(TextHolder holder, BigoMessage message) {
        AppMethodBeat.i(40853);
        new StringBuilder("onBindContentViewHolder: ").append(message.msgType);
        // The message's content is never read; only the fixed notice is shown.
        holder.messageText.setText("[当前版本不支持查看该条消息，请更新至最新版本]");
        AppMethodBeat.o(40853);
    }

    @Override
    public final void onExposure(BigoMessage message) {
    }

}
