/*
 * Binds each comment of the list it holds by reference to an item_comment row. The name line is
 * built from the author and reply names, and the message goes through SpannableUtil. Taps and long
 * presses reach the listener from setCommentListener, which can be set or replaced at any time,
 * since each click checks it only when it happens.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.wcy.R;

import java.util.List;

/**
 * Rows of comments over the caller's list: the author (and whom the comment replies to) and the
 * text. A tap on a row goes to clickComment, a long press to longClickComment.
 */
public class CommentAdapter extends BaseAdapter {

	public interface CommentListener {
		void longClickComment(MComment comment);

		void clickComment(MComment comment);
	}

	private final Context mContext;

	private final List<MComment> mComments;

	private CommentListener mListener;

	public CommentAdapter(Context context, List<MComment> comments, String token, String pid, String cid) {
		this.mContext = context;
		this.mComments = comments;
	}

	public void setCommentListener(CommentListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comment, null);
		}
		final MComment comment = mComments.get(position);
		// A null author becomes empty. So with only a reply name the line starts with a space,
		// e.g. " " followed by the formatted reply_to text.
		String name = comment.getAuthorName() == null ? "" : comment.getAuthorName();
		if (comment.getReplyName() != null) {
			name += " " + mContext.getString(R.string.reply_to, comment.getReplyName());
		}
		((TextView) convertView.findViewById(R.id.comment_name)).setText(name);
		((TextView) convertView.findViewById(R.id.comment_message)).setText(SpannableUtil.getText(comment.getMessage()));
		// Listeners are set anew on every bind, so a recycled convertView always reports the
		// comment of the row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickComment(comment);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.longClickComment(comment);
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		return convertView;
	}
}
