/*
 * Shows saved accounts from a flat array of alternating account and password strings, with one row
 * per pair: the account name and a delete icon. A delete removes the account through
 * SharedPreferencesHelper, shifts the later pairs down in place, lowers mCount and refreshes the
 * list. The Callback fires when the count reaches zero.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.sdk.utils.SharedPreferencesHelper;

/**
 * The remembered accounts, one row each with a delete button. accounts holds account, password pairs;
 * a delete moves the later pairs up in that array, so the caller's positions stay right.
 */
public class AccountListAdapter extends BaseAdapter {

	public interface Callback {
		/** the last account was deleted */
		void empty();
	}

	private Context mContext;
	private String[] mAccounts;
	private int mCount;
	private Callback mCallback;

	public AccountListAdapter(Context context, String[] accounts, Callback callback) {
		mContext = context;
		mAccounts = accounts;
		// An odd array length drops the last unpaired entry: 5 strings give 2 rows.
		mCount = accounts.length / 2;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Position p reads index 2p, so row 1 shows mAccounts[2].
		return mAccounts[position * 2];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its two children, so only the text and the delete listener are
		// reset. The listener is set again on every call so it captures the current position.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView tvAccount = new TextView(mContext);
			tvAccount.setPadding(20, 20, 20, 20);
			row.addView(tvAccount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			ImageView ivDelete = new ImageView(mContext);
			ivDelete.setImageResource(android.R.drawable.ic_delete);
			row.addView(ivDelete);
		}
		((TextView) row.getChildAt(0)).setText(mAccounts[position * 2]);
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position);
			}
		});
		return row;
	}

	private void delete(int position) {
		SharedPreferencesHelper.getInstance().delAccountInfo(mContext, mAccounts[position * 2]);
		// Example with 3 pairs, deleting position 0: indices 2..5 are copied to 0..3 and the count
		// drops to 2. The old copy left at 4..5 lies beyond mCount and is never shown.
		System.arraycopy(mAccounts, (position + 1) * 2, mAccounts, position * 2, (mCount - position - 1) * 2);
		mCount--;
		notifyDataSetChanged();
		// Only the delete that takes the count to zero calls empty.
		if (mCount == 0) {
			mCallback.empty();
		}
	}
}
