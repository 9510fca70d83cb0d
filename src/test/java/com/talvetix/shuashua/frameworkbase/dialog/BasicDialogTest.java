/*
 * Exercises BasicDialog as built by its Builder inside a Robolectric activity. The tests cover
 * texts and custom content, the three buttons, item, single-choice, multi-choice and check-box
 * lists, and key handling. Listeners write into mHeard, so the clicks in a test are checked by
 * comparing one joined string.
 */
package com.talvetix.shuashua.frameworkbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetix.shuashua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasicDialogTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * mHeard.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the listeners were told, as "name position state" or "name which". */
    private final List<String> mHeard = new ArrayList<String>();

    private DialogInterface.OnClickListener listener(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHeard.add(name + " " + which);
            }
        };
    }

    /**
     * Throws NullPointerException if id is not in the dialog's layout.
     */
    private static CharSequence text(BasicDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    @Test
    public void builderShowsTextsAndButtonClickReachesItsListener() {
        View content = new View(mActivity);
        BasicDialog dialog = new BasicDialog.Builder(mActivity).setTitle("Title")
                .setMessage("Message").setContentView(content)
                .setPositiveButton("OK", listener("positive"))
                .setNegativeButton("Cancel", listener("negative")).create();
        dialog.show();
        assertEquals("Title", text(dialog, R.id.dialog_title).toString());
        assertEquals("Message", text(dialog, R.id.dialog_message).toString());
        assertSame(content, dialog.getCustomContentView());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // No neutral button was set, so its view is hidden rather than absent.
        assertEquals(View.GONE,
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // The negative listener gets which -2 (DialogInterface.BUTTON_NEGATIVE), and the click
        // also dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[negative -2]", mHeard.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsAndCheckBoxesReportPositionAndState() {
        String[] items = {"a", "b", "c"};
        BasicDialog dialog = new BasicDialog.Builder(mActivity)
                .setItems(items, listener("item")).create();
        dialog.show();
        // Records "item 2": the item listener receives the clicked position as which.
        dialog.getListView().performItemClick(null, 2, 2);

        dialog = new BasicDialog.Builder(mActivity)
                .setSingleChoiceItems(items, 1, listener("single")).create();
        dialog.show();
        // The initial index 1 is applied when the dialog is shown. Nothing is clicked here, so the
        // single-choice listener adds nothing to mHeard.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());

        boolean[] checked = {false, true, false};
        dialog = new BasicDialog.Builder(mActivity).setMultiChoiceItems(items, checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        mHeard.add("multi " + which + " " + isChecked);
                    }
                }).create();
        dialog.show();
        ListView list = dialog.getListView();
        // Item 1 started checked, so this click unchecks it. The listener hears false, and both
        // the list and the caller's array end up cleared.
        list.performItemClick(null, 1, 1);
        assertFalse(list.isItemChecked(1) || checked[1]);

        dialog = new BasicDialog.Builder(mActivity).setCheckBox(new String[] {"x", "y"},
                new boolean[] {true, false}, new BasicDialog.OnCheckStateChangeListener() {
                    @Override
                    public void onCheckedChanged(int position, boolean isChecked) {
                        mHeard.add("check " + position + " " + isChecked);
                    }
                }).create();
        dialog.show();
        ViewGroup checkBoxes = (ViewGroup) dialog.findViewById(R.id.dialog_check_boxes);
        // Box states follow the boolean array in order, and the boxes are the children of
        // dialog_check_boxes.
        assertTrue(((CheckBox) checkBoxes.getChildAt(0)).isChecked());
        // Clicking the unchecked second box reports position 1 and true.
        checkBoxes.getChildAt(1).performClick();
        // The order shows which dialog heard what: the item list, then multi-choice, then the
        // check boxes.
        assertEquals("[item 2, multi 1 false, check 1 true]", mHeard.toString());
    }

    /**
     * Sends a full down-and-up pair, like a real key press. idle() then runs posted work, so
     * isShowing is read after any dismiss.
     */
    private static void press(BasicDialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClosesOnlyWhileCancelableAndMenuIsSwallowed() {
        BasicDialog dialog = new BasicDialog.Builder(mActivity).setTitle("Keys").create();
        dialog.show();
        // true means the dialog consumes the Menu key.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // While the dialog is not cancelable, Back must leave it open; only after cancelable is
        // switched back on does Back close it.
        dialog.setmCancelable(false);
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertTrue(dialog.isShowing());
        dialog.setmCancelable(true);
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
    }
}
