/*
 * A row made of an icon, an arrow, an info text, a hint text and two message texts, inflated from
 * layout_entry into this LinearLayout. The setters write straight to the bound child views and the
 * getters return their trimmed text.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;

public class EntryView extends LinearLayout {

	private ImageView icon_iv;
	private ImageView arrows_iv;
	private TextView info_tv;
	private TextView hint_tv;
	private TextView entry_msg_info_tv;
	private TextView msg_info_left;
	private TextView entry_info_tv_left;
	private LinearLayout msg_info_l;

	/**
	 * This constructor inflates layout_entry and binds the child fields that every setter
	 * uses.
	 */
	public EntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children to this view, which is why
		// the findViewById calls below find them.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_entry, this);
		icon_iv = (ImageView) findViewById(R.id.entry_icon_iv);
		arrows_iv = (ImageView) findViewById(R.id.entry_arrows_iv);
		info_tv = (TextView) findViewById(R.id.entry_info_tv);
		hint_tv = (TextView) findViewById(R.id.entry_hint_tv);
		entry_info_tv_left = (TextView) findViewById(R.id.entry_info_tv_left);
		entry_msg_info_tv = (TextView) findViewById(R.id.entry_msg_info_tv);
		msg_info_left = (TextView) findViewById(R.id.msg_info_left);
		msg_info_l = (LinearLayout) findViewById(R.id.msg_info_l);
	}

	/**
	 * Delegates to the two-argument constructor, which inflates the layout.
	 */
	public EntryView(Context context) {
		this(context, null);
	}

	public void setIcon(Drawable drawable) {
		icon_iv.setImageDrawable(drawable);
	}

	public void setInfo(String info) {
		info_tv.setText(info);
	}

	public void setInfoLeft(String info) {
		entry_info_tv_left.setText(info);
	}

	public void setInfoTvSize(int dimensId) {
		// Resolves the dimension resource to whole pixels and applies it in PX units so it is not
		// scaled twice; e.g. 16dp at density 2 gives 32 px.
		info_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimensId));
	}

	public void setHint(String hint) {
		hint_tv.setText(hint);
	}

	public String getHint() {
		// Trimmed, so a hint of only spaces reads back as an empty string.
		return hint_tv.getText().toString().trim();
	}

	public String getInfo() {
		return info_tv.getText().toString().trim();
	}

	public void setHintSpannableString(SpannableString hint) {
		hint_tv.setText(hint);
	}

	/**
	 * The argument goes straight to setTextColor, so it must be a color value, not a resource id.
	 */
	public void setHintTextColor(int colorId) {
		hint_tv.setTextColor(colorId);
	}

	public void setArrows(Drawable drawable) {
		arrows_iv.setImageDrawable(drawable);
	}

	public View getInfoTV() {
		return info_tv;
	}

	/**
	 * Makes the message view visible; no method here hides it again.
	 */
	public void setInfoMsg(String txt) {
		entry_msg_info_tv.setVisibility(View.VISIBLE);
		entry_msg_info_tv.setText(txt);
	}

	/**
	 * Reveals the msg_info_l container, not only the text view, before setting the left message
	 * text.
	 */
	public void setInfoMsgLeft(String txt) {
		msg_info_l.setVisibility(View.VISIBLE);
		msg_info_left.setText(txt);
	}

}
