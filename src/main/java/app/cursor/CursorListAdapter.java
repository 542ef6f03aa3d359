package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.data.request.StringHelper;

import app.widget.CursorDataObserver;
import app.widget.SuggestionsAdapter;

/**
 * 基于 Cursor 数据源的列表 Adapter
 */

public abstract class CursorListAdapter extends BaseAdapter implements Filterable, CursorBinder {
	//================ 字段 ================//
	/**
	 * 标记 adapter 数据可用，防止 cursor 为空的时候仍然访问到
	 */
	public boolean dataValid;
	/**
	 * 为 true 时，内容变更后自动 requery
	 */
	public boolean autoRequery;
	/**
	 * 数据源
	 */
	public Cursor cursor;
	/**
	 * Index of the "_id" column in the current cursor, or -1 when there is no cursor.
	 */
	public int rowIdColumn;
	public CursorChangeObserver changeObserver;
	public CursorDataObserver dataSetObserver;
	public SuggestionFilter filter;

	/**
	 * 更新新的数据源
	 * @param newCursor  新数据源
	 */
	public void swapCursor(Cursor newCursor) {
		// Swapping in the same cursor is a no-op. Without this check the code below would close
		// the cursor it had just installed.
		if (newCursor == cursor) return;
		Cursor oldCursor = cursor;
		// Unregister before the old cursor is closed, so it stops calling back into this adapter.
		if (oldCursor != null) {
			if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
			if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
		}
		cursor = newCursor;
		if (newCursor != null) {
			if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
			if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
			// Throws if the new cursor has no "_id" column. By then the cursor is already assigned
			// and registered.
			rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
			dataValid = true;
			notifyDataSetChanged();
		}
		else {
			// With no cursor, getCount returns 0 and getItemId returns 0.
			rowIdColumn = -1;
			dataValid = false;
			notifyDataSetInvalidated();
		}
		//关闭旧数据源
		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	@Override
	public final int getCount() {
		if (dataValid && cursor != null) {
			return cursor.getCount();
		}
		else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		if (dataValid && cursor != null) {
			// The cursor is returned positioned at the row; callers must read from it before
			// anything moves it again.
			cursor.moveToPosition(position);
			return cursor;
		}
		else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		if (dataValid && cursor != null && cursor.moveToPosition(position)) {
			return cursor.getLong(rowIdColumn);
		}
		else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView assumes a non-null cursor once dataValid is true; a bad position fails loudly
		// rather than binding a stale row.
		if (!dataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException(StringHelper.concatWithInt("couldn't move cursor to position ", position));
		}
		View view;
		if (convertView == null) {
			view = newView(parent);
		}
		else {
			view = convertView;
		}
		bindView(view, cursor);
		return view;
	}

	/**
	 * 获取下拉显示的视图
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (dataValid) {
			cursor.moveToPosition(position);
			View view;
			if (convertView == null) {
				// The drop-down path assumes that the only subclass is SuggestionsAdapter. Any
				// other subclass fails here with a ClassCastException.
				SuggestionsAdapter suggestions = (SuggestionsAdapter) this;
				view = suggestions.inflater.inflate(suggestions.dropDownLayout, parent, false);
			}
			else {
				view = convertView;
			}
			bindView(view, cursor);
			return view;
		}
		else {
			return null;
		}
	}

	@Override
	public final Filter getFilter() {
		// The filter is created lazily and reused for the life of the adapter.
		if (filter == null) {
			filter = new SuggestionFilter();
			filter.adapter=this;
		}
		return filter;
	}

	public abstract void bindView(View view, Cursor cursor);

	public abstract String convertToString(Cursor cursor);

	public abstract View newView(ViewGroup parent);
}
