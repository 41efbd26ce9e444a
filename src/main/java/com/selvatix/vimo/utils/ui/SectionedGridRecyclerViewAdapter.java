/*
 * Wraps an item adapter for a grid and splices in header rows from a second adapter, placed in
 * front of chosen item positions. setSections records each header's place in the combined list.
 * Every combined position is then translated to a base item position or a header ordinal before
 * being passed to the wrapped adapters. Any change reported by the base adapter triggers a full
 * refresh, and while the base adapter is empty the whole list, headers included, is hidden. The
 * constructor expects the RecyclerView to already use a GridLayoutManager, because it installs a
 * span lookup that makes headers fill a row.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Base view types are shifted up by one so they never collide with header type 0.
	 * onCreateViewHolder undoes the shift before delegating.
	 */
	private static final int SECTION_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	/**
	 * Set to false whenever the base adapter reports no items, which makes getItemCount return 0.
	 */
	private boolean mValid = true;
	private LayoutInflater mLayoutInflater;

	private RecyclerView.Adapter mSectionAdapter;
	private RecyclerView.Adapter mBaseAdapter;

	/**
	 * Keyed by combined position, so checking for a header is a single lookup. SparseArray keeps
	 * its keys ascending, and both position conversions rely on that order.
	 */
	private SparseArray<Section> mSections = new SparseArray<Section>();
	/**
	 * Header positions in ascending order. A header's index in this list is the position handed to
	 * the section adapter.
	 */
	private ArrayList<Integer> mSectionIndex = new ArrayList<>();

	private final Context mContext;
	private RecyclerView mRecyclerView;

	public SectionedGridRecyclerViewAdapter(Context context, RecyclerView recyclerView, @NonNull RecyclerView.Adapter sectionAdapter, @NonNull RecyclerView.Adapter baseAdapter) {
		super();
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSectionAdapter = sectionAdapter;
		mBaseAdapter = baseAdapter;
		mContext = context;
		mRecyclerView = recyclerView;

		baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				mValid = mBaseAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				mValid = mBaseAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				mValid = mBaseAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				mValid = mBaseAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}
		});

		// The cast fails unless the RecyclerView already has a GridLayoutManager. Headers take the
		// full span count, so each one occupies its own row.
		final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
			}
		});
	}

	public static class Section {
		int firstPosition;
		int sectionedPosition;

		public Section(int firstPosition) {
			this.firstPosition = firstPosition;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == SECTION_TYPE) {
			return mSectionAdapter.onCreateViewHolder(parent, viewType);
		} else {
			return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isSectionHeaderPosition(position)) {
			// Headers are bound with their ordinal; for example, the second header gets 1.
			mSectionAdapter.onBindViewHolder(holder, mSectionIndex.indexOf(position));
		}
		else {
			mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
		}
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeaderPosition(position)
				? SECTION_TYPE
				: mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
	}

	public void setSections(Section[] sections) {
		mSections.clear();
		mSectionIndex.clear();

		// Sorting by firstPosition first lets each header be shifted by the number of headers
		// before it. Example: sections at items 0 and 3 land at combined positions 0 and 4. Items
		// 0 to 2 then sit at 1 to 3, and item 3 sits at 5. Two sections with the same
		// firstPosition occupy consecutive rows.
		Arrays.sort(sections, new Comparator<Section>() {
			@Override
			public int compare(Section section, Section other) {
				return (section.firstPosition == other.firstPosition)
						? 0
						: ((section.firstPosition < other.firstPosition) ? -1 : 1);
			}
		});

		int offset = 0; // offset positions for the headers we're adding
		for (Section section : sections) {
			section.sectionedPosition = section.firstPosition + offset;
			mSections.append(section.sectionedPosition, section);
			++offset;

			mSectionIndex.add(section.sectionedPosition);
		}

		notifyDataSetChanged();
	}

	/**
	 * Adds one for every header whose firstPosition is at or before the item. With headers at
	 * items 0 and 3, item 3 maps to 3 + 2 = 5.
	 */
	public int positionToSectionedPosition(int position) {
		int offset = 0;
		for (int i = 0; i < mSections.size(); i++) {
			if (mSections.valueAt(i).firstPosition > position) {
				break;
			}
			++offset;
		}
		return position + offset;
	}

	/**
	 * Subtracts one for each header at or before the combined position. With headers at 0 and 4,
	 * position 5 gives 5 − 2 = 3. Header positions return NO_POSITION.
	 */
	public int sectionedPositionToPosition(int sectionedPosition) {
		if (isSectionHeaderPosition(sectionedPosition)) {
			return RecyclerView.NO_POSITION;
		}

		int offset = 0;
		for (int i = 0; i < mSections.size(); i++) {
			if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
				break;
			}
			--offset;
		}
		return sectionedPosition + offset;
	}

	public boolean isSectionHeaderPosition(int position) {
		return mSections.get(position) != null;
	}

	@Override
	public long getItemId(int position) {
		// Header ids count down from Integer.MAX_VALUE in header order, so they occupy a separate
		// range at the top of int.
		return isSectionHeaderPosition(position)
				? Integer.MAX_VALUE - mSections.indexOfKey(position)
				: mBaseAdapter.getItemId(sectionedPositionToPosition(position));
	}

	@Override
	public int getItemCount() {
		return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
	}
}
