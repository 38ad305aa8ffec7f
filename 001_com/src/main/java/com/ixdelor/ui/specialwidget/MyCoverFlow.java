/*
 * Builds the cover-flow widget for an LPCoverFlow component from its properties. When "kind" is
 * "imgUrl" it uses the comma-separated URLs in "imgsrc"; otherwise it parses the JSON array in
 * "covers" into card records. It then creates the CoverFlow gallery, gives it an adapter over
 * whichever data was read, selects the middle item and pins the gallery to the top. For the card
 * kind it also adds a text panel at the bottom, whose four TextViews the gallery fills when an
 * item is selected.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.model.CardRecord;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MyCoverFlow extends RelativeLayout implements CompositedComponent {
	final LPCoverFlow coverFlow;
	private ArrayList<CardRecord> items = null;
	private CoverFlow coverflow = null;
	private LinearLayout flowWrap = null;
	TextView flowTitle = null;
	TextView flowDirector = null;
	TextView flowPersonator = null;
	TextView flowType = null;
	String _oKind = null;
	private String[] imgs = null;
	
	public MyCoverFlow(LPCoverFlow coverFlow, Context context) {
		super(context);
		this.coverFlow = coverFlow;
		// 确定是否是滚动图片
		items = new ArrayList<CardRecord>();
		String value = coverFlow.getPropertyByName("covers");
		_oKind = coverFlow.getPropertyByName("kind");
		if (_oKind.equals("imgUrl") && _oKind.length() > 0) {
			String imgurl = coverFlow.getPropertyByName("imgsrc");
			imgs = imgurl.split(",");
		} else if (value != "") {
			try {
				// Each JSON object maps onto CardRecord fields: cover to account number (the image
				// cache key), title to card type, director to expiry, personator to bank, type to
				// status, and hyperlink to holder name (the link opened on click). A missing key
				// leaves its field unset.
				JSONArray jsonArray = new JSONArray(value.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					CardRecord card = new CardRecord();
					JSONObject json = (JSONObject) jsonArray.get(i);
					if (json.has("cover")) {
						card.setAccountNo(json.getString("cover"));
					}
					if (json.has("title")) {
						card.setCardType(json.getString("title"));
					}
					if (json.has("director")) {
						card.setExpiry(json.getString("director"));
					}
					if (json.has("personator")) {
						card.setBank(json.getString("personator"));
					}
					if (json.has("type")) {
						card.setStatus(json.getString("type"));
					}
					if (json.has("hyperlink")) {
						card.setHolderName(json.getString("hyperlink"));
					}
					items.add(card);
				}
			} catch (Exception e) {
				// A parse error stops the loop at the failing element, and any records added
				// before it are kept.
				e.printStackTrace();
			}
		}

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		coverflow = new CoverFlow(this, context);
		// imgAdapter is assigned before setAdapter and setSelection because the gallery's
		// selection and click handlers read coverflow.imgAdapter.
		coverflow.imgAdapter = coverflow.createOwnAdapter(context, items, imgs);
		coverflow.setAdapter(coverflow.imgAdapter);
		int size = 0;
		if (items != null && items.size() > 0) {
			size = items.size();
		} else if (imgs != null && imgs.length > 0) {
			size = imgs.length;
		} else {
			size = 0;
		}
		if (size > 0) {
			// Starts on the middle item: 5 items select index 2, and 4 items also select index 2.
			coverflow.setSelection(size / 2);
		}
		// The gallery fills the width with a scaled height of 180 and sits at the top.
		LayoutParams glp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getScaledValueY(180.0F));
		glp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		glp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(coverflow, glp);

		// Only the card kind gets the text panel. For "imgUrl" the four TextView fields stay null,
		// and onItemSelected touches them only for CardRecord items.
		if (!_oKind.equals("imgUrl")) {
			flowWrap = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.flow_title, null);
			flowWrap.setOrientation(LinearLayout.VERTICAL);
			flowTitle = (TextView) flowWrap.findViewById(R.id.flow_title);
			flowDirector = (TextView) flowWrap
					.findViewById(R.id.flow_director);
			flowPersonator = (TextView) flowWrap
					.findViewById(R.id.flow_personator);
			flowType = (TextView) flowWrap.findViewById(R.id.flow_type);

			LayoutParams rlp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(flowWrap, rlp);
		}
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public Component composited() {
		return coverFlow;
	}
}
