/*
 * Shows, edits and saves the single mood card of a trip, queried from LitePal by uid and by the
 * cDate and cTime from the extras. Every click first resolves the card through card(), which
 * returns the stored card or a fresh card that is not yet saved. Text typed in the edit dialog and
 * the cover screen's result both end in save(). save() sets flag 0, writes the row, returns
 * RESULT_OK and reloads the pager from the database.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltadex.track.adapter.Card_adapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Card;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.ScreenUtils;

import org.litepal.crud.DataSupport;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 心情卡片 (layout card): the card of a trip at the extras date and time (its cDate and cTime),
 * shown by Card_adapter. 编辑 writes its text, 设置封面 picks its cover or deletes photos in
 * SetcoverActivity, 分享 shares its picture in TrailShareAct. A saved card gets flag 0 so that it
 * goes up with the next upload; the caller gets RESULT_OK with its own extras back.
 */
public class CardAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for SetcoverActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_COVER = 1;

	private String date, time, uid;
	private List<Card> cards;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card);
		date = getIntent().getStringExtra("date");
		time = getIntent().getStringExtra("time");
		uid = Config.getInstance().getUid(this);
		((TextView) findViewById(R.id.txt_data)).setText(date);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_xie).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.card_viewpager);
		load();
	}

	private void load() {
		// All three values must match; a trip with no card yet yields an empty list, and the
		// adapter is given that empty list too.
		cards = DataSupport.where("cDate=? and uid=? and cTime=?", date, uid, time).find(Card.class);
		pager.setAdapter(new Card_adapter(this, cards));
	}

	/** The card of this date and time; a trip without one gets a new card. */
	private Card card() {
		// Only the first match is used if several rows share the same date and time.
		if (!cards.isEmpty()) {
			return cards.get(0);
		}
		Card card = new Card();
		card.setUid(uid);
		card.setcDate(date);
		card.setcTime(time);
		card.setDate(date);
		card.setTime(time);
		try {
			// The date must be in yyyy-MM-dd form and is turned into the full weekday name in the
			// Chinese locale; a date that is missing or cannot be parsed leaves both week fields
			// unset, and the card is still returned.
			String week = new SimpleDateFormat("EEEE", Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			card.setWeek(week);
			card.setcWeek(week);
		} catch (Exception e) {
			e.printStackTrace();
		}
		card.setEndPos(getIntent().getStringExtra("style"));
		card.setStartPos("");
		card.setCover("");
		return card;
	}

	private void save(Card card) {
		card.setFlag(0);
		card.save();
		setResult(RESULT_OK, getIntent());
		// Reloading after the save lets cards hold the stored row, so a later card() call returns
		// it instead of building another new card.
		load();
	}

	@Override
	public void onClick(View v) {
		// Resolved before the switch for every button, back included; a new card exists only in
		// memory here and reaches the database only through save().
		final Card card = card();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_xie:
			final EditText text = new EditText(this);
			text.setText(card.getContent());
			new AlertDialog.Builder(this).setView(text)
					.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							card.setContent(text.getText().toString());
							save(card);
						}
					}).show();
			break;
		case R.id.right:
			// A null image and an empty image both count as having no photos; the cover screen
			// receives the image paths string and the current cover.
			if (card.getImg() == null || card.getImg().equals("")) {
				Toast.makeText(this, "这张卡片还没有图片", Toast.LENGTH_SHORT).show();
			} else {
				startActivityForResult(new Intent(this, SetcoverActivity.class)
						.putExtra("picPaths", card.getImg()).putExtra("date", date)
						.putExtra("time", time).putExtra("cover", card.getCover()), REQUEST_COVER);
			}
			break;
		case R.id.iv_share:
			// Sharing needs a stored card; the picture is a bitmap of Card_adapter.lay saved as
			// card.jpg, and it is handed to TrailShareAct through its static fields before that
			// activity starts.
			if (!cards.isEmpty()) {
				TrailShareAct.path = ScreenUtils.saveMyBitmap(this, ScreenUtils.getViewBitmap(Card_adapter.lay), "card.jpg");
				TrailShareAct.info = "心情日记";
				startActivity(new Intent(this, TrailShareAct.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null) {
			Card card = card();
			// Both img and cover from the result replace the card's values, and either may be null
			// if the result lacks that extra.
			card.setImg(data.getStringExtra("img"));
			card.setCover(data.getStringExtra("cover"));
			save(card);
		}
	}
}
