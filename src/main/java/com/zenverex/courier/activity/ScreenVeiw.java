/*
 * Builds a filter panel from a list of groups and tracks which key buttons the user has picked.
 * addView inflates rows of three buttons per group into ll. Clicks on those buttons toggle entries
 * in selectedButtons, and putToHttpPar turns the picked keys into a request parameter. showView
 * and hibeView slide as_list_layout in and out by its measured height, which showView stores in
 * panelHeight for hibeView to use. The select button hides the panel and then passes the click to
 * the caller's listener.
 */
package com.zenverex.courier.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MoneySelectWords;
import com.zenverex.courier.domin.MoneySiftingWords;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Filter panel: builds rows of key buttons from sobjs and tracks the selected ones in
 * selectedButtons, keyed by each button's tag.
 */
public class ScreenVeiw implements OnClickListener {

	/**
	 * Keys are the tags of the selected buttons. Because this is a TreeMap, iteration runs in
	 * ascending key order, which fixes the order of the joined type string, and two buttons with
	 * the same tag can never both be stored.
	 */
	private Map<String, Button> selectedButtons = new TreeMap<>();

	private List<MoneySiftingWords> sobjs = null;

	private View view_mask_bg;

	private View as_list_layout;

	private View reset_btn, select_btn;

	private LinearLayout ll;

	private Context context;

	private OnClickListener listener;

	/**
	 * Every view is looked up inside frame_ll and must exist there, because reset_btn and
	 * select_btn get this object as their listener straight away.
	 */
	public ScreenVeiw(View frame_ll, Context context, List<MoneySiftingWords> sobjs, OnClickListener listener) {
		this.sobjs = sobjs;
		this.context = context;
		this.listener = listener;
		view_mask_bg = frame_ll.findViewById(R.id.view_mask_bg);
		as_list_layout = frame_ll.findViewById(R.id.as_list_layout);
		ll = (LinearLayout) frame_ll.findViewById(R.id.ll);
		reset_btn = frame_ll.findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);
		select_btn = frame_ll.findViewById(R.id.select_btn);
		select_btn.setOnClickListener(this);
	}

	/**
	 * Appends each selected key followed by a comma, in sorted order. Selecting "b" and then "a"
	 * gives "a,b,", and with nothing selected the value is an empty string.
	 */
	public void putToHttpPar(RequestParams params) {
		Iterator<String> iterator = selectedButtons.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext()) {
			String key = iterator.next();
			sb.append(key).append(",");
		}
		params.put("type", sb.toString());
	}

	public void showMaskBg(boolean show) {
		if (show) {
			view_mask_bg.setVisibility(View.VISIBLE);
		} else {
			view_mask_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call appends rows to ll, so calling it twice adds every group twice. values must be at
	 * least as long as types, because each button reads values[index].
	 */
	public void addView() {
		for (int i = 0; i < sobjs.size(); i++) {
			MoneySiftingWords words = sobjs.get(i);
			MoneySelectWords selectWords = words.getType();
			String types[] = selectWords.getKey();
			String values[] = selectWords.getValue();
			// 行数，每行三个按键
			int row = types.length / 3 + (types.length % 3 > 0 ? 1 : 0);
			// index is declared next to the row counter, so it keeps counting across the rows of
			// one group. With 7 keys the rows take indexes 0-2, 3-5 and 6.
			for (int ik = 0, index = 0; ik < row; ik++) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_screen, null);
				TextView tv_title = (TextView) view.findViewById(R.id.title);
				if (ik == 0) {
					tv_title.setText(words.getName());
				} else {
					tv_title.setVisibility(View.GONE);
				}
				ll.addView(view);
				// 一行的三个按键
				for (int ip = 0; ip < 3; ip++) {
					Button btn = null;
					if (ip == 0) {
						btn = (Button) view.findViewById(R.id.first);
					} else if (ip == 1) {
						btn = (Button) view.findViewById(R.id.seccond);
					} else {
						btn = (Button) view.findViewById(R.id.third);
					}
					btn.setText(values[index]);
					btn.setTag(types[index]);
					btn.setOnClickListener(new ButtonOnClick());
					index++;
					// Once the last key has been placed, the rest of this row is blanked and the
					// loop stops. With 7 keys the third row hides its second and third buttons;
					// with 6 keys ip is already 2, so nothing is hidden.
					if (index < types.length) {
						continue;
					} else {
						// 剩余的按键设置INVISIBLE
						for (int ipk = ip + 1; ipk < 3; ipk++) {
							Button btn2 = null;
							if (ipk == 0) {
								btn2 = (Button) view.findViewById(R.id.first);
							} else if (ipk == 1) {
								btn2 = (Button) view.findViewById(R.id.seccond);
							} else {
								btn2 = (Button) view.findViewById(R.id.third);
							}
							// INVISIBLE, unlike GONE, keeps the unused slots taking up their space
							// in the row.
							btn2.setVisibility(View.INVISIBLE);
						}
						break;
					}
				}
			}
		}
	}

	class ButtonOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Removing by the clicked tag does the lookup and the deselect in one step. The stored
			// button was keyed by the same tag string, so the equality check matches and the click
			// ends with nothing selected for that tag.
			Button btn = selectedButtons.remove(v.getTag().toString());
			if (btn != null) {
				btn.setBackgroundResource(R.drawable.button_white);
				btn.setTextColor(context.getResources().getColor(R.color.font_color_66));
				if (btn.getTag().equals(v.getTag())) {
					return;
				}
			}
			// This point is reached only when nothing was stored under this tag, so the button is
			// highlighted and recorded.
			v.setBackgroundResource(R.drawable.home_red);
			((Button) v).setTextColor(Color.WHITE);
			selectedButtons.put(v.getTag().toString(), (Button) v);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn:
			// Each selected button gets its unselected look back before the map is emptied.
			Iterator<String> iterator = selectedButtons.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Button btn = selectedButtons.get(key);
				btn.setBackgroundResource(R.drawable.button_white);
				btn.setTextColor(context.getResources().getColor(R.color.font_color_66));
			}
			selectedButtons.clear();
			break;
		case R.id.select_btn:
			// Without a listener the select button does nothing. With one, the panel starts hiding
			// before the listener runs, so the caller can still read the selection through
			// putToHttpPar.
			if (listener != null) {
				hibeView();
				listener.onClick(v);
			}
			break;
		}

	}

	public void hibeView() {
		// The mask disappears at once. The panel slides up over 200 ms and becomes GONE only when
		// the animation ends, so isShow stays true while it moves. If showView never measured the
		// panel, panelHeight is 0 and the panel does not move.
		view_mask_bg.setVisibility(View.GONE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(as_list_layout, "translationY", 0.0F, -panelHeight).setDuration(200L);
		anim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				as_list_layout.setVisibility(View.GONE);
			}
		});
		anim.start();
	}

	/**
	 * Holds the panel height measured during the most recent showView layout pass.
	 */
	int panelHeight;

	public void showView() {
		view_mask_bg.setVisibility(View.VISIBLE);
		// The listener is added before the panel is made visible, so the layout pass caused by
		// that change gives a real height. It removes itself, so it runs once for each showView
		// call and slides the panel from -height down to 0.
		as_list_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				as_list_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				panelHeight = as_list_layout.getHeight();
				ObjectAnimator.ofFloat(as_list_layout, "translationY", -panelHeight, 0.0F).setDuration(200L).start();
			}
		});
		as_list_layout.setVisibility(View.VISIBLE);
	}

	public boolean isShow() {
		// Returns true as soon as showView runs, and goes false only after the hide animation has
		// finished.
		return as_list_layout.getVisibility() == View.VISIBLE;
	}

}
