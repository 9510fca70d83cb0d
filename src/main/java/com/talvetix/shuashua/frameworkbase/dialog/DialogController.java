/*
 * Builds a dialog's window from settings held two ways: title, content view and button texts and
 * listeners live in the controller and show at once if their views exist, while message, list and
 * check boxes are read from DialogParams only in installContent. DialogParams.apply hands the
 * Builder's settings over, so it must run before installContent for the list and check boxes to
 * appear. Each button dismisses the dialog after its listener runs.
 */
package com.talvetix.shuashua.frameworkbase.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetix.shuashua.R;

/**
 * Fills the window of a {@link BasicDialog}: title, message, custom content, list, check boxes
 * and buttons. A part with nothing set stays hidden.
 */
public class DialogController {
    /**
     * Button ids, indexed by -1 - which for BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
     * The button arrays below use the same index.
     */
    private static final int[] BUTTON_IDS = { R.id.dialog_button_positive,
	    R.id.dialog_button_negative, R.id.dialog_button_neutral };

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;
    /**
     * What the Builder set; empty for a dialog made without one.
     */
    private DialogParams mParams;
    private CharSequence mTitle;
    private View mContentView;
    private final CharSequence[] mButtonTexts = new CharSequence[3];
    private final OnClickListener[] mButtonListeners = new OnClickListener[3];
    /**
     * The views below are null until installContent.
     */
    private TextView mTitleView;
    private ViewGroup mContentPanel;
    private ListView mListView;
    private final Button[] mButtons = new Button[3];

    /**
     * Starts with empty params, so a dialog made without a Builder shows no message, list or check
     * boxes.
     */
    public DialogController(Context context, DialogInterface dialogInterface, Window window) {
	mContext = context;
	mDialogInterface = dialogInterface;
	mWindow = window;
	mParams = new DialogParams(context);
    }

    /**
     * which is a DialogInterface constant: BUTTON_NEGATIVE is -2, so -1 - -2 gives index 1;
     * returns null before installContent.
     */
    public Button getButton(int which) {
	return mButtons[-1 - which];
    }

    public ListView getListView() {
	return mListView;
    }

    public View getContentView() {
	return mContentView;
    }

    public void setTitle(CharSequence title) {
	mTitle = title;
	if (mTitleView != null) {
	    showText(mTitleView, title);
	}
    }

    public void setContentView(View view) {
	mContentView = view;
	if (mContentPanel != null) {
	    showContent();
	}
    }

    /**
     * Stores the text and listener at index -1 - which; a null text hides the button once it is
     * shown.
     */
    public void setButton(int which, CharSequence text, OnClickListener listener) {
	mButtonTexts[-1 - which] = text;
	mButtonListeners[-1 - which] = listener;
	if (mButtons[-1 - which] != null) {
	    showText(mButtons[-1 - which], text);
	}
    }

    /**
     * Sets the dialog layout as the window's content, then fills each part from the values kept so
     * far.
     */
    public void installContent() {
	mWindow.setContentView(R.layout.basic_dialog);
	mTitleView = (TextView) mWindow.findViewById(R.id.dialog_title);
	showText(mTitleView, mTitle);
	showText((TextView) mWindow.findViewById(R.id.dialog_message), mParams.mMgeText);
	mContentPanel = (ViewGroup) mWindow.findViewById(R.id.dialog_content);
	// A content view set directly wins over the layout resource id; the inflated view takes the
	// panel's layout params without being attached.
	if (mContentView == null && mParams.mContentViewResId != 0) {
	    mContentView = LayoutInflater.from(mContext).inflate(mParams.mContentViewResId,
		    mContentPanel, false);
	}
	showContent();
	for (int i = 0; i < BUTTON_IDS.length; i++) {
	    // i of 0, 1 and 2 maps back to which -1, -2 and -3, the DialogInterface values for
	    // positive, negative and neutral.
	    final int which = -1 - i;
	    mButtons[i] = (Button) mWindow.findViewById(BUTTON_IDS[i]);
	    showText(mButtons[i], mButtonTexts[i]);
	    mButtons[i].setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // The listener is looked up at click time, so setButton after installContent still
		    // takes effect.
		    if (mButtonListeners[-1 - which] != null) {
			mButtonListeners[-1 - which].onClick(mDialogInterface, which);
		    }
		    // Every button click closes the dialog, whether or not a listener was set.
		    mDialogInterface.dismiss();
		}
	    });
	}
	installList();
	installCheckBoxes();
    }

    private void installList() {
	final DialogParams params = mParams;
	mListView = (ListView) mWindow.findViewById(R.id.dialog_list);
	ListAdapter adapter = params.mAdapter;
	// An adapter from the Builder wins; otherwise plain items get an ArrayAdapter whose row layout
	// follows the choice mode, multi-choice first.
	if (adapter == null && params.mItems != null) {
	    int layout = params.mIsMultiChoice ? android.R.layout.simple_list_item_multiple_choice
		    : params.mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
			    : android.R.layout.simple_list_item_1;
	    adapter = new ArrayAdapter<CharSequence>(mContext, layout, params.mItems);
	}
	// With neither adapter nor items the list is hidden and no choice mode or click listener is
	// set.
	if (adapter == null) {
	    mListView.setVisibility(View.GONE);
	    return;
	}
	mListView.setAdapter(adapter);
	if (params.mIsMultiChoice) {
	    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    // Only as many items as the array holds are checked; a null array checks none.
	    for (int i = 0; params.mCheckedItems != null && i < params.mCheckedItems.length; i++) {
		mListView.setItemChecked(i, params.mCheckedItems[i]);
	    }
	} else if (params.mIsSingleChoice) {
	    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    if (params.mCheckedItem > -1) {
		mListView.setItemChecked(params.mCheckedItem, true);
	    }
	}
	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (params.mIsMultiChoice) {
		    // The list has toggled the item already; the Builder's array follows it.
		    boolean isChecked = mListView.isItemChecked(position);
		    if (params.mCheckedItems != null) {
			params.mCheckedItems[position] = isChecked;
		    }
		    // Multi-choice clicks go to the checked-list listener with the new state;
		    // single-choice and plain lists go to mOnClickListener, and only when one is set.
		    params.mOnListCheckedListener.onClick(mDialogInterface, position, isChecked);
		} else if (params.mOnClickListener != null) {
		    params.mOnClickListener.onClick(mDialogInterface, position);
		}
	    }
	});
    }

    private void installCheckBoxes() {
	final DialogParams params = mParams;
	ViewGroup checkBoxPanel = (ViewGroup) mWindow.findViewById(R.id.dialog_check_boxes);
	// Without messages the panel is hidden; with them, one CheckBox per message is added in array
	// order.
	if (params.mCheckMsg == null) {
	    checkBoxPanel.setVisibility(View.GONE);
	    return;
	}
	for (int i = 0; i < params.mCheckMsg.length; i++) {
	    final int position = i;
	    CheckBox checkBox = new CheckBox(mContext);
	    checkBox.setText(params.mCheckMsg[i]);
	    // A missing default-state array leaves every box unchecked.
	    checkBox.setChecked(params.mDefaultCheckState != null && params.mDefaultCheckState[i]);
	    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    // position is the box's index in mCheckMsg, so callers match the change to the message
		    // they passed.
		    params.mCheckBoxStateChangeListner.onCheckedChanged(position, isChecked);
		}
	    });
	    checkBoxPanel.addView(checkBox);
	}
    }

    /**
     * Null text hides the view; any other text, even empty, shows it.
     */
    private static void showText(TextView view, CharSequence text) {
	view.setText(text);
	view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void showContent() {
	// Old views are removed first, so a second setContentView replaces rather than adds; with no
	// view the panel is hidden.
	mContentPanel.removeAllViews();
	if (mContentView != null) {
	    mContentPanel.addView(mContentView);
	}
	mContentPanel.setVisibility(mContentView == null ? View.GONE : View.VISIBLE);
    }

    /**
     * What the {@link BasicDialog.Builder} sets, handed to a controller by apply.
     */
    static class DialogParams {
	final Context mContext;
	CharSequence mTitle;
	CharSequence mMgeText;
	View mContentView;
	int mContentViewResId;
	CharSequence[] mItems;
	ListAdapter mAdapter;
	OnClickListener mOnClickListener;
	boolean mIsSingleChoice;
	/**
	 * -1: no item is checked.
	 */
	int mCheckedItem = -1;
	boolean mIsMultiChoice;
	boolean[] mCheckedItems;
	OnMultiChoiceClickListener mOnListCheckedListener;
	CharSequence mPositiveButtonText;
	OnClickListener mPositiveButtonListener;
	CharSequence mNeutralButtonText;
	OnClickListener mNeutralButtonListener;
	CharSequence mNegativeButtonText;
	OnClickListener mNegativeButtonListener;
	String[] mCheckMsg;
	boolean[] mDefaultCheckState;
	BasicDialog.OnCheckStateChangeListener mCheckBoxStateChangeListner;

	DialogParams(Context context) {
	    mContext = context;
	}

	void apply(DialogController controller) {
	    // Set first because installContent reads the message, list and check boxes from it; the
	    // title, content view and buttons go through the setters, so each replaces what the
	    // controller held, nulls included.
	    controller.mParams = this;
	    controller.setTitle(mTitle);
	    controller.setContentView(mContentView);
	    controller.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
		    mPositiveButtonListener);
	    controller.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
		    mNeutralButtonListener);
	    controller.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
		    mNegativeButtonListener);
	}
    }
}
