package com.oracle.apps.crm.mobile.android.common.renderer.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An implementation of {@link android.widget.BaseAdapter}.
 *
 * This is a section list view adapter.
 */
public abstract class SectionListViewAdapter extends BaseAdapter {
	/**
	 * Number of section in view.
	 * 
	 * @return
	 *      Section count.
	 */
	public abstract int getSectionCount();
	
	/**
	 * What the value the section header view should display.
	 * 
	 * @param section
	 *          Section index.
	 * 
	 * @return
	 *      A Object representing section header.
	 */
	public abstract Object getSectionHeaderItemObject(int section);
	
	/**
	 * Id of the section header.
	 * 
	 * @param section
	 *          Section index.
	 * 
	 * @return
	 *      A long representing section header id.
	 */
	public abstract long getSectionHeaderItemId(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);	
	
	/**
	 * Number of rows in section.
	 * 
	 * @return
     *      Row count.
	 */
	public abstract int getRowCount(int section);
	
	public abstract Object getRowItemObject(int section, int row);
	
	public abstract long getRowItemid(int section, int row);
	
	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	/**
	 * Determines whether to display actual {@link android.view.View} of section header.
	 * 
	 * @param section
	 *          Section index.
	 * 
	 * @return
     *      True for display false for hide.
	 */
	public abstract boolean getDisplaySectionHeaderView(int section);
	
	/**
	 * One position per row plus one per displayed header. Sections of 2 rows with a header and 3
	 * rows without one give 6.
	 */
	@Override
	public int getCount() {
		int count = 0;

		for (int i = 0; i < getSectionCount(); i++) {
			count += getRowCount(i);
			if (getDisplaySectionHeaderView(i)) {
				count++;
			}
		}

		return count;
	}

	@Override
	public boolean isEnabled(int position) {
		// startPosition is the last position already assigned, so a shown header takes the next
		// one and its rows follow. In the example above: header 0, rows 1-2, then rows 3-5 for the
		// headerless section.
		int startPosition = -1;

		for (int section = 0, sectionsCount = getSectionCount(); section < sectionsCount; section++) {
			// Section Header
			if (getDisplaySectionHeaderView(section)) {
				startPosition++;
			}
			if (startPosition == position) {
				return isSectionHeaderEnable(section);
			}

			// Rows
			int rowCount = getRowCount(section);
			if (position <= startPosition + rowCount) {
				int row = position - startPosition - 1;// -1 for section
														// position

				return isRowEnabled(section, row);
			} else {
				startPosition += rowCount;
			}
		}

		// Positions past the last row fall through to the BaseAdapter default.
		return super.isEnabled(position);
	}

	/**
	 * Headers are not enabled unless a subclass overrides this.
	 */
	public boolean isSectionHeaderEnable(int section) {
		return false;
	}

	public boolean isRowEnabled(int section, int row) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		int startPosition = -1;

		for (int section = 0; section < getSectionCount(); section++) {
			// Section Header
			if (getDisplaySectionHeaderView(section)) {
				startPosition++;
			}
			if (startPosition == position) {
				return getSectionHeaderItemObject(section);
			}

			// Rows
			int rowCount = getRowCount(section);
			if (position <= startPosition + rowCount) {
				int row = position - startPosition - 1;// -1 for section
														// position

				return getRowItemObject(section, row);
			} else {
				startPosition += rowCount;
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		int startPosition = -1;

		for (int section = 0; section < getSectionCount(); section++) {
			// Section Header
			if (getDisplaySectionHeaderView(section)) {
				startPosition++;
			}
			if (startPosition == position) {
				return getSectionHeaderItemId(section);
			}

			// Rows
			int rowCount = getRowCount(section);
			if (position <= startPosition + rowCount) {
				int row = position - startPosition - 1;// -1 for section position

				return getRowItemid(section, row);
			} else {
				startPosition += rowCount;
			}
		}

		return 0;
	}

	/**
	 * These lookups and getCount must see the same section and row counts, or positions map to the
	 * wrong item. Unless getViewTypeCount is overridden, a header may receive a recycled row view
	 * as convertView, and the reverse.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int startPosition = -1;

		for (int section = 0, sectionsCount = getSectionCount(); section < sectionsCount; section++) {
			// Section Header
			if (getDisplaySectionHeaderView(section)) {
				startPosition++;
			}
			if (startPosition == position) {
				return getSectionHeaderView(section, convertView, parent);
			}

			// Rows
			int rowCount = getRowCount(section);
			if (position <= startPosition + rowCount) {
				int row = position - startPosition - 1;// -1 for section position

				return getRowView(section, row, convertView, parent);
			} else {
				startPosition += rowCount;
			}
		}

		// A position beyond the last row returns null.
		return null;
	}
}
