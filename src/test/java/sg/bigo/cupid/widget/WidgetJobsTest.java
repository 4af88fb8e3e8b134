/*
 * Shows the app's dialogs and the phone field inside a Robolectric FragmentActivity and drives
 * them by clicks and text changes. Each dialog test shows a dialog fragment, idles the main looper
 * so its view exists, checks the texts, then clicks a button and idles again to see whether the
 * fragment was removed. The phone test feeds digits into the field's EditText and follows its
 * validity flag, the reports to its callback and the clear button's visibility.
 */
package sg.bigo.cupid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.widget.edittext.PhoneEditView;

/** The shared UI's jobs: the app's dialogs and the phone number field. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    @Test
    public void commonDialogShowsItsTextsAndItsButtonsCallBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only title, message and positive text are set, so the negative button and close icon
        // show what the dialog does by default.
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setTitle("Delete chat");
        builder.setMessage("The chat goes for good.");
        builder.setPositiveText("Delete");
        CommonDialog dialog = builder.build();
        List<View> clicks = new ArrayList<>();
        // clicks records the view each positive click passes in; the callback returns null.
        dialog.setOnPositiveClick(v -> {
            clicks.add(v);
            return null;
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("Delete chat", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("The chat goes for good.", ((TextView) root.findViewById(R.id.tv_message)).getText().toString());
        // With only these builder calls the close icon is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.iv_close).getVisibility());
        TextView negative = root.findViewById(R.id.btn_negative);
        // The unset negative button falls back to the widget_cancel string.
        assertEquals(activity.getString(R.string.widget_cancel), negative.getText().toString());

        root.findViewById(R.id.btn_positive).performClick();
        // A button with a callback runs it once and leaves the dialog showing.
        assertEquals(1, clicks.size());
        assertTrue(dialog.getDialog().isShowing());
        // a button without a callback closes the dialog
        negative.performClick();
        // Dismissal goes through the fragment manager, so the looper is idled before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmDialogCancelClosesBeforeItsCallbackAndAMessageSetLaterIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built with no message, so tv_message starts hidden.
        BaseConfirmDialog dialog = new BaseConfirmDialog.Builder().build();
        boolean[] cancelled = {false};
        dialog.setCancelClick(v -> {
            cancelled[0] = true;
            return null;
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.getView().findViewById(R.id.tv_message);
        assertEquals(View.GONE, message.getVisibility());
        // A message set after the dialog is on screen appears once updateMessage is called.
        dialog.setMessage("Not enough roses");
        dialog.updateMessage();
        assertEquals("Not enough roses", message.getText().toString());

        // Cancel both runs its callback and removes the dialog.
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void phoneFieldIsValidAtElevenDigitsAndItsClearButtonEmptiesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneEditView field = new PhoneEditView(activity);
        List<Boolean> reported = new ArrayList<>();
        field.setMPhoneValidCallBack(reported::add);
        View clear = field.findViewById(R.id.iv_clear);
        assertEquals(View.GONE, clear.getVisibility());

        // Ten digits are set, then an eleventh appended; at eleven the field is valid and the
        // clear button visible.
        field.getEtPhoneNumber().setText("1380013800");
        field.getEtPhoneNumber().append("0");
        assertTrue(field.getMIsPhoneValid());
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", field.getEtPhoneNumber().getText().toString());
        assertFalse(field.getMIsPhoneValid());
        // Three reports in order: false before the eleventh digit, true when it lands, false after
        // the clear.
        assertEquals(List.of(false, true, false), reported);
    }
}
