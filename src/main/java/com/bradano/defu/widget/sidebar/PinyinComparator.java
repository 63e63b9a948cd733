/*
 * Orders SortModels by their sortLetters string with "#" after everything else;
 * Boolean.compare(true, false) is positive, so "#" compares greater, and two "#" values are equal.
 */
package com.bradano.defu.widget.sidebar;

import java.util.Comparator;

/**
 * 按首字母A-Z排序, "#"排在Z之后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			return Boolean.compare(other1, other2);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
