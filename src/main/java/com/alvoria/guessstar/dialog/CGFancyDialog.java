/*
 * Builds a themed dialog from dialog_common. The Builder collects an optional title, content,
 * button labels, listeners and list items; create inflates the layout, hides each part whose value
 * is unset, and wires the clicks. Every button or item click runs its listener and then dismisses
 * the dialog. With the SELECTLIST type, one button per item is inserted into the layout root, and
 * each one reports its index.
 */
package com.alvoria.guessstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvoria.guessstar.R;

public class CGFancyDialog extends Dialog {
	/**
	 * Only SELECTLIST changes what create builds; COMMON or an unset type shows no item buttons.
	 */
	public enum FancyDialogType{
		COMMON,
		SELECTLIST
	}

	public CGFancyDialog(Context context, int theme) {
		super(context, theme);
	}

	public CGFancyDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private FancyDialogType type;
		private String title;
		private String yesBtnWord;
		private String noBtnWord;
		private String content;

		/**
		 * If this is null, create fills it with a listener that only dismisses.
		 */
		DialogInterface.OnClickListener yesBtnListener;
		DialogInterface.OnClickListener noBtnListener;
		private DialogInterface.OnClickListener itemsListener;
		private DialogInterface.OnClickListener adapterListener;
		private String[] items;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setType( FancyDialogType type ){
			this.type = type;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {

			// A resource id of 0 leaves the title unchanged instead of looking it up.
			return title != 0 ? setTitle(context.getResources().getString(title)) : this;
		}

		public Builder setYesBtnWord( String word ) {
			this.yesBtnWord = word;
			return this;
		}

		public Builder setYesBtnWord( int word ) {
			return word != 0 ? setYesBtnWord(context.getResources().getString(word)) : this;
		}

		public Builder setNoBtnWord( String word ) {
			this.noBtnWord = word;
			return this;
		}

		public Builder setNoBtnWord( int word  ) {
			return word != 0 ? setNoBtnWord(context.getResources().getString(word)) : this;
		}

		public Builder setItems(String[] items ){
			this.items = items;
			return this;
		}

		public Builder setYesBtnListener(
				DialogInterface.OnClickListener listener) {
			this.yesBtnListener = listener;
			return this;
		}

		public Builder setNoBtnListener(
				DialogInterface.OnClickListener listener) {
			this.noBtnListener = listener;
			return this;
		}
		public Builder setItemsListener(
				DialogInterface.OnClickListener listener) {
			this.itemsListener = listener;
			return this;
		}

		public Builder setAdapterListener(
				DialogInterface.OnClickListener listener) {
			this.adapterListener = listener;
			return this;
		}

		public Builder setContentText(String content){
			this.content = content;
			return this;
		}

		public CGFancyDialog create(){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CGFancyDialog dialog = new CGFancyDialog(context,R.style.CGFancyDialog);
			View layout = inflater.inflate(R.layout.dialog_common, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The defaults are stored back into the builder, so a second create call reuses them.
			if( null == yesBtnListener )
			{
				yesBtnListener = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}

			if( null == noBtnListener )
			{
				noBtnListener = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				};
			}

			// A button shows only when its label is set; a listener set without a label has no
			// effect.
			if( null != yesBtnWord )
			{
				((Button)layout.findViewById(R.id.confirm_btn)).setText(yesBtnWord);
				((Button)layout.findViewById(R.id.confirm_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// dismiss follows the listener call, so the listener does not need to
						// close the dialog itself.
						yesBtnListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			else
			{
				((Button)layout.findViewById(R.id.confirm_btn)).setVisibility(View.GONE);
			}

			if( null != noBtnWord )
			{
				((Button)layout.findViewById(R.id.cancel_btn)).setText(noBtnWord);
				((Button)layout.findViewById(R.id.cancel_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						noBtnListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
			}
			else
			{
				((Button)layout.findViewById(R.id.cancel_btn)).setVisibility(View.GONE);
			}

			// 标题: 没有设置时隐藏
			if( null != title )
			{
				((TextView)layout.findViewById(R.id.title)).setText(title);
			}
			else
			{
				((TextView)layout.findViewById(R.id.title)).setVisibility(View.GONE);
			}

			// Empty content is hidden just like null, whereas an empty title string is still
			// shown.
			if( null != content && !content.equals("") )
			{
				TextView contentView = (TextView)layout.findViewById(R.id.dialog_content);
				contentView.setText(content);
				
			}
			else
			{
				((TextView)layout.findViewById(R.id.dialog_content)).setVisibility(View.GONE);
			}

			// 列表项: 点击回调其序号并关闭
			if( type == FancyDialogType.SELECTLIST )
			{
				// SELECTLIST needs items to be set; itemsListener receives the item's index as
				// which.
				for( int i = 0; i < items.length; i++ )
				{
					// Copied to a final local so each click listener captures its own index and
					// not the loop counter.
					final int index = i;
					// Each item is inserted at child position i + 2 of the layout root, after its
					// first two children, so the third item lands at index 4; each is sized 200 by
					// 44 dp.
					Button item = new Button(context);
					item.setText(items[i]);
					item.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							itemsListener.onClick(dialog, index);
							dialog.dismiss();
						}
					});
					((ViewGroup)layout).addView(item, i + 2, new ViewGroup.LayoutParams(dp2px(200), dp2px(44)));
				}
			}

			dialog.setContentView(layout);
			return dialog;
		}

		private int dp2px(int dip){
			final float SCALE = context.getResources().getDisplayMetrics().density;
			// Rounds to the nearest pixel: 44 dp at density 1.5 gives 44 * 1.5 + 0.5 = 66.5, which
			// truncates to 66.
			return (int) (dip * SCALE + 0.5f);
		}
	}

}
