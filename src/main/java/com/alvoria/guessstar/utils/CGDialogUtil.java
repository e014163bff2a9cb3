/*
 * Static helpers that build a CGFancyDialog through its Builder, show it at once and return it so
 * the caller can dismiss it later. The alert, tip and confirm variants all delegate to
 * showCommonDlg and differ only in the button words and listeners they pass. showSelectListDlg
 * builds a list-type dialog instead.
 */
package com.alvoria.guessstar.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.dialog.CGFancyDialog;

public class CGDialogUtil
{
	//static function
	public static Dialog showAlertDialog(Context context, String strMsg, int rYesWord, int rNoWord, 
			android.content.DialogInterface.OnClickListener yesListener,
			android.content.DialogInterface.OnClickListener noListener)
	{
		// The message moves after the two button ids here, because showCommonDlg orders its
		// parameters differently.
		return showCommonDlg(context, rYesWord, rNoWord, strMsg, yesListener, noListener);

	}

	public static Dialog showTipDialog(Context context, String strMsg, int rYesWord,
			android.content.DialogInterface.OnClickListener yesListener)
	{
		// The no button always shows the cancel word and gets a null listener.
		return showCommonDlg(context, rYesWord, R.string.dialog_btn_cancel, strMsg, yesListener, null);
	}

	public static Dialog showTipDialogWithConfirm(Context context, String strMsg,
			android.content.DialogInterface.OnClickListener yesListener)
	{
		// Passes 0 as the no-button word, the same value showSelectListDlg passes when withCancel
		// is not 1.
		return showCommonDlg(context, R.string.dialog_btn_confirm, 0, strMsg, yesListener, null);
	}

	//NOTICE: auto  show and return the dialog
	public static Dialog showCommonDlg( Context context, 
			int rYesWord, int rNoWord, String contentText,
			android.content.DialogInterface.OnClickListener yesListener, 
			android.content.DialogInterface.OnClickListener noListener )
	{
		CGFancyDialog.Builder dialogBuilder = new CGFancyDialog.Builder(context);
		dialogBuilder.setType(CGFancyDialog.FancyDialogType.COMMON)
		 .setYesBtnWord( rYesWord ).setNoBtnWord(rNoWord)
		 .setYesBtnListener(yesListener).setNoBtnListener(noListener)
		 .setContentText( contentText );
		Dialog dlg = dialogBuilder.create();
		dlg.show();
		
		return dlg;
	}

	//NOTICE: auto  show and return the dialog
	public static Dialog showSelectListDlg( Context context, String[] items,
			android.content.DialogInterface.OnClickListener itemsListener, int withCancel )
	{
		CGFancyDialog.Builder dialogBuilder = new CGFancyDialog.Builder(context);
		dialogBuilder.setType(CGFancyDialog.FancyDialogType.SELECTLIST)
					.setItems(items).setItemsListener(itemsListener)
					.setNoBtnWord( (withCancel==1)? R.string.dialog_btn_cancel: 0);
		Dialog dlg = dialogBuilder.create();
		dlg.show();
		
		return dlg;
	}

	public static void dismissDialog( Dialog dlg )
	{
		// Null dialogs and dialogs not showing are ignored; an exception from dismiss is printed,
		// not thrown.
		if( dlg!=null && dlg.isShowing() )
		{
			try
			{
				dlg.dismiss();
			}catch (Exception e)
			{
				e.printStackTrace();
			} 
			
		}
	}

}
