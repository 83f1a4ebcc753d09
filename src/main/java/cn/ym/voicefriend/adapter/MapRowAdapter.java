/*
 * Binds a list of maps to recycled row views. The value under each from[i] key goes to the view
 * with id to[i], and the key together with the view's type decides how it is shown. replace,
 * append and clear all change the shared items list and then call notifyDataSetChanged, so the
 * list redraws through getCount and getView. Voice controls use the single shared AudioPlayer,
 * while playingUrl remembers which clip this adapter started, so a second tap can stop it.
 */
package cn.ym.voicefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ben.utils.AsyncImageLoader;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.ui.TaInformationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of reply maps bound key by key to the views of a row layout: voice_url becomes a play
 * control, head_url an avatar, sex a gender icon, another image view a picture, friendId a hug control
 * (type 16), any other key a
 * text. In the plaza lists a tap on a row opens its user's profile.
 */
abstract class MapRowAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * May be null; getView then uses the parent view's context instead.
	 */
	protected Context context;
	private final int layout;
	private final String[] from;
	private final int[] to;
	/**
	 * Holds the rows in display order; an index here is both the list position and the item id.
	 */
	protected final ArrayList<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Set only through the first constructor's flag; when true, a tap on a row opens the profile
	 * screen with that row's map.
	 */
	private final boolean opensProfile;
	/**
	 * The URL this adapter last started; null after togglePlay stopped it.
	 */
	private String playingUrl;

	MapRowAdapter(Context context, int layout, String[] from, int[] to, boolean opensProfile) {
		this.context = context;
		this.opensProfile = opensProfile;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	/** A plain list or grid (store goods, recharge records) with the screen's image loader and its first rows. */
	MapRowAdapter(Context context, AsyncImageLoader imageLoader, List<? extends Map<String, ?>> data, int layout,
			String[] from, int[] to) {
		// Chains to the first constructor with opensProfile false, then swaps in the caller's
		// image loader before the first rows are added.
		this(context, layout, from, to, false);
		this.imageLoader = imageLoader;
		append(data);
	}

	void replace(List<? extends Map<String, ?>> list) {
		items.clear();
		append(list);
	}

	/**
	 * A null list adds nothing, but the list is still told to redraw.
	 */
	void append(List<? extends Map<String, ?>> list) {
		if (list != null)
			items.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = context != null ? context : parent.getContext();
		// A recycled row is rebound in full below, so every mapped view gets this item's value
		// rather than the previous row's.
		View row = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(layout, parent, false);
		final Map<String, ?> item = items.get(position);
		for (int i = 0; i < from.length; i++)
			bind(ctx, row.findViewById(to[i]), from[i], item.get(from[i]));
		if (opensProfile) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), TaInformationActivity.class);
					// The map is copied into a HashMap so the extra is Serializable; the profile
					// screen reads it under "who".
					intent.putExtra("who", (Serializable) new HashMap<String, Object>(item));
					// Lets startActivity work even when v's context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(intent);
				}
			});
		}
		return row;
	}

	/**
	 * Chooses the binding by key first and by view type second. For sex, "1" shows the female
	 * icon, and any other value, empty included, shows the male icon.
	 */
	private void bind(final Context ctx, View view, String key, final Object value) {
		if (view == null)
			return;
		// A null value becomes an empty string, so listeners and texts never see null, and a key
		// missing from the map shows as empty text.
		final String text = value == null ? "" : String.valueOf(value);
		// The voice and hug key checks come before the view-type checks, so these keys get a click
		// listener whatever kind of view they map to.
		if (key.equals("voice_url")) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlay(ctx, text);
				}
			});
		} else if (key.equals("friendId")) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends one hug (count 1); the reply goes to ctx, so the row's context must
					// implement ActivityCallback for this cast to hold.
					ApiClient.hugTa(ctx, (ActivityCallback) ctx, text, 1);
				}
			});
		} else if (key.equals("head_url") && view instanceof ImageView) {
			imageLoader.loadAndShowHead((ImageView) view, text);
		} else if (key.equals("sex") && view instanceof ImageView) {
			((ImageView) view).setImageResource(text.equals("1") ? R.drawable.icon_female : R.drawable.icon_male);
		} else if (view instanceof ImageView) {
			// Only a picture with a value is loaded; a null value leaves the image view as it
			// already is.
			if (value != null && imageLoader != null)
				imageLoader.loadAndShow((ImageView) view, text);
		} else if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/** A tap on the clip that is playing stops it; any other tap plays its clip. */
	private void togglePlay(Context ctx, String url) {
		AudioPlayer player = AudioPlayer.getInstance();
		// State 2 means playing. Tapping the same URL while it plays stops it; any other tap,
		// including one on a clip that has finished (state 3), calls play, which ends any earlier
		// clip first. Example: tap A and A plays; tap A again and it stops; tap B while A plays
		// and playback switches to B.
		if (player.getState() == 2 && url.equals(playingUrl)) {
			player.stopPlay();
			playingUrl = null;
		} else {
			player.play(ctx, url);
			playingUrl = url;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
