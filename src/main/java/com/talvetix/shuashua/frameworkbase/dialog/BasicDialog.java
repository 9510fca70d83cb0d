package com.talvetix.shuashua.frameworkbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvetix.shuashua.R;

/**
 * 模态对话框
 *
 */
public class BasicDialog extends Dialog {
    /**
     * Holds the title, buttons, list and custom view. The Builder fills it through
     * DialogParams.apply before the dialog is first shown.
     */
    private DialogController mDialogController;
    /**
     * Only read by onKeyDown for the back key. It is kept apart from Dialog.setCancelable, which
     * this class never calls.
     */
    private boolean mCancelable;
    public BasicDialog(Context context) {
	// Theme 0 lets Dialog pick the default dialog theme.
	this(context, 0);
    }
    
    /**
     * New dialogs are cancelable by default, so back dismisses them unless setmCancelable(false)
     * is called.
     */
    public BasicDialog(Context context, int theme) {
	this(context, theme, true);
    }
    
    /**
     * The controller is built after super() so that getContext() and getWindow() already return
     * the dialog's own context and window. It must exist before onCreate, which installs its
     * content.
     */
    public BasicDialog(Context context, int theme, boolean cancelable) {
	super(context, theme);
	mDialogController = new DialogController(getContext(), this, getWindow());
	mCancelable = cancelable;
    }
    
    public boolean ismCancelable() {
	return mCancelable;
    }
    
    public void setmCancelable(boolean mCancelable) {
	this.mCancelable = mCancelable;
    }

    public Button getButton(int whichButton) {
	return mDialogController.getButton(whichButton);
    }

    public ListView getListView() {
	return mDialogController.getListView();
    }

    public View getCustomContentView() {
	return mDialogController.getContentView();
    }

    /**
     * Routes the title to the controller's layout and does not call super, so the window's own
     * title is left untouched.
     */
    @Override
    public void setTitle(CharSequence title) {
	mDialogController.setTitle(title);
    }

    public void setCustomContentView(View view) {
	mDialogController.setContentView(view);
    }

    /**
     * Set the text and the click listener of one of the dialog's buttons.
     * 
     * @param whichButton
     *            Which button to set, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE}, or
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     */
    public void setButton(int whichButton, CharSequence text,
	    OnClickListener listener) {
	mDialogController.setButton(whichButton, text, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must run after super.onCreate, which sets up the window that the controller fills with the
	// configured views.
	mDialogController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Menu and search keys are always swallowed. Back is swallowed only while mCancelable is
	// false, so that flag alone decides whether back can dismiss the dialog here. Other keys fall
	// through to the default handling.
	if (keyCode == KeyEvent.KEYCODE_MENU
		|| keyCode == KeyEvent.KEYCODE_SEARCH
		|| (!mCancelable && keyCode == KeyEvent.KEYCODE_BACK)) {
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
	/**
	 * One params object per Builder. Every create() call applies the same params to a new dialog.
	 */
	private final DialogController.DialogParams params;

	/**
	 * Constructor using a context for this builder and the
	 * <code>BasicDialog</code> it creates.
	 */
	public Builder(Context context) {
	    params = new DialogController.DialogParams(context);
	}

	/**
	 * Set the Dialog message
	 * 
	 */
	public Builder setMessage(CharSequence message) {
	    params.mMgeText = message;
	    return this;
	}

	/**
	 * Set the Dialog message from a resource ID
	 * 
	 */
	public Builder setMessage(int messageId) {
	    // getString throws Resources.NotFoundException for an unknown id. The same applies to the
	    // other resource-id setters.
	    setMessage(params.mContext.getString(messageId));
	    return this;
	}

	/**
	 * Set the Dialog title from a resource ID
	 * 
	 */
	public Builder setTitle(int titleId) {
	    params.mTitle = params.mContext.getString(titleId);
	    return this;
	}

	/**
	 * Set the title displayed in the {@link Dialog}.
	 */
	public Builder setTitle(CharSequence title) {
	    params.mTitle = title;
	    return this;
	}

	/**
	 * Set the {@link View} to be used in the {@link Dialog}.
	 */
	public Builder setContentView(View v) {
	    params.mContentView = v;
	    return this;
	}

	/**
	 * Set the {@link View} to be used in the {@link Dialog}.
	 */
	public Builder setContentView(int resId) {
	    // Stored apart from mContentView, so calling one setter does not clear the value set by
	    // the other.
	    params.mContentViewResId = resId;
	    return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as the content, you
	 * will be notified of the selected item via the supplied listener.
	 *
	 */
	public Builder setItems(CharSequence[] items,
		final OnClickListener listener) {
	    // setItems, setAdapter and both setSingleChoiceItems share mOnClickListener, so the
	    // listener from the last call is the one kept.
	    params.mItems = items;
	    params.mOnClickListener = listener;
	    return this;
	}

	/**
	 * Set a custom list adapter. Normally you would use
	 * {@link #setItems(CharSequence[], android.content.DialogInterface.OnClickListener)}
	 * , this is to provide a specific ListAdapter to the ListView used to
	 * display the items.
	 * 
	 * @param adapter
	 *            The adapter that will provide the required views for the
	 *            ListView.
	 * @param listener
	 *            Will be invoked when an item is clicked.
	 */
	public Builder setAdapter(final ListAdapter adapter,
		final OnClickListener listener) {
	    params.mAdapter = adapter;
	    params.mOnClickListener = listener;
	    return this;
	}

	/**
	 * Set a listener to be invoked when the positive button of the dialog is
	 * pressed.
	 *
	 * @param textId
	 *            The resource id of the text to display in the positive
	 *            button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public Builder setPositiveButton(int textId, OnClickListener listener) {
	    setPositiveButton(params.mContext.getString(textId), listener);
	    return this;
	}

	public Builder setPositiveButton(String text, OnClickListener listener) {
	    params.mPositiveButtonText = text;
	    params.mPositiveButtonListener = listener;
	    return this;
	}

	/**
	 * Set a listener to be invoked when the neutral button of the dialog is
	 * pressed.
	 *
	 * @param text
	 *            The text to display in the neutral button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public Builder setNeutralButton(String text, OnClickListener listener) {
	    params.mNeutralButtonText = text;
	    params.mNeutralButtonListener = listener;
	    return this;
	}

	public Builder setNeutralButton(int textId, OnClickListener listener) {
	    setNeutralButton(params.mContext.getString(textId), listener);
	    return this;
	}

	/**
	 * Set a listener to be invoked when the negative button of the dialog is
	 * pressed.
	 *
	 * @param textId
	 *            The resource id of the text to display in the negative
	 *            button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public Builder setNegativeButton(int textId, OnClickListener listener) {
	    setNegativeButton(params.mContext.getString(textId), listener);
	    return this;
	}

	/**
	 * Set a listener to be invoked when the negative button of the dialog is
	 * pressed.
	 *
	 * @param text
	 *            The text to display in the negative button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public Builder setNegativeButton(String text, OnClickListener listener) {
	    params.mNegativeButtonText = text;
	    params.mNegativeButtonListener = listener;
	    return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as the content,
	 * with the given checked states; you will be notified of check changes
	 * via the supplied listener.
	 */
	public Builder setMultiChoiceItems(CharSequence[] items,
		boolean[] checkedItems,
		OnMultiChoiceClickListener listener) {
	    // The checkedItems array is stored as given, not copied.
	    params.mItems = items;
	    params.mCheckedItems = checkedItems;
	    params.mOnListCheckedListener = listener;
	    params.mIsMultiChoice = true;
	    return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as the content, you
	 * will be notified of the selected item via the supplied listener. The
	 * item specified by <var>checkedItem</var> is shown as checked.
	 * 
	 * @param strArray
	 *            the items to be displayed.
	 * @param checkedItem
	 *            specifies which item is checked.
	 * @param listener
	 *            notified when an item on the list is clicked.
	 */
	public Builder setSingleChoiceItems(String[] strArray,
		int checkedItem, final OnClickListener listener) {
	    params.mItems = strArray;
	    params.mCheckedItem = checkedItem;
	    params.mOnClickListener = listener;
	    params.mIsSingleChoice = true;
	    return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as the content, you
	 * will be notified of the selected item via the supplied listener. The
	 * item specified by <var>checkedItem</var> is shown as checked.
	 * 
	 * @param adapter
	 *            the list adapter used to read items from
	 * @param checkedItem
	 *            specifies which item is checked.
	 * @param listener
	 *            notified when an item on the list is clicked.
	 */
	public Builder setSingleChoiceItems(ListAdapter adapter,
		int checkedItem, final OnClickListener listener) {
	    params.mAdapter = adapter;
	    params.mOnClickListener = listener;
	    params.mCheckedItem = checkedItem;
	    params.mIsSingleChoice = true;
	    return this;
	}

	/**
	 * 设置checkbox
	 * 
	 * @param checkMsg
	 *            checkbox的信息
	 * @param defaultValues
	 *            默认状态
	 * @param listener
	 */
	public Builder setCheckBox(String[] checkMsg, boolean[] defaultValues,
		OnCheckStateChangeListener listener) {
	    params.mCheckMsg = checkMsg;
	    params.mDefaultCheckState = defaultValues;
	    params.mCheckBoxStateChangeListner = listener;
	    return this;
	}

	/**
	 * Creates a {@link Dialog} with the arguments supplied to this builder.
	 *
	 * @return A {@link BasicDialog}
	 */
	public BasicDialog create() {
	    // The Builder always uses the translucent no-title style, and the dialog is cancelable
	    // through the two-argument constructor.
	    BasicDialog dialog = new BasicDialog(params.mContext,
		    R.style.Translucent_NoTitle);
	    // Params are copied into the controller here, before show(), so installContent in onCreate
	    // sees every value set on the Builder.
	    params.apply(dialog.mDialogController);
	    return dialog;
	}
	
    }

    public interface OnCheckStateChangeListener {
	public void onCheckedChanged(int position, boolean isChecked);
    }
}
