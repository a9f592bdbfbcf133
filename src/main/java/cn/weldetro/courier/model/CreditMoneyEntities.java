package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;

public class CreditMoneyEntities extends BaseBean {


	public static final int CURRENT_STAT_FULL = 11980, CURRENT_STAT_MORE = 11981;// 满

	public static final int CURRENT_STAT_EMPTY = 11982;// 空

	public static final int ADDED_BY_REFRESH = 100, ADDED_BY_LOADMORE = 101; // added by refresh
																			// // added by loadMore



	/** the currentPageIndex is increased by one when the remote page index is not known */
	protected int currentPageIndex = 1, pageCount, currentStat = CURRENT_STAT_EMPTY;

	/**
	 * Twelve is only the initial capacity; the list grows past it.
	 */
	protected ArrayList<CreditMoney> entityList = new ArrayList<CreditMoney>(12);

	/***
	 * Clears the existing data first when the page index is the first page (refresh),
	 * otherwise appends (load more).
	 */
	public void addList(ArrayList<CreditMoney> list, int remotePageCount, int currentPageIndex) {

		// Any index of 1 or below counts as a refresh and clears the list, including -1 for an
		// unknown index. After that clear, -1 moves the counter from 0 to 1.
		int addFrom = currentPageIndex <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE;

		switch (addFrom) {
		case ADDED_BY_REFRESH:
			clearAllData();
			break;
		default:
			break;
		}
		addListByPage(list, remotePageCount, currentPageIndex);
	}

	protected void addListByPage(ArrayList<CreditMoney> list, int remotePageCount, int currentPageIndex) {
		entityList.addAll(list);

		if (currentPageIndex == -1)// if the remote page index is not acquired, increase
			this.currentPageIndex++;
		else
			this.currentPageIndex = currentPageIndex;
		this.pageCount = remotePageCount;

		// If the remote count is below the index, currentStat keeps its previous value.
		if (remotePageCount == currentPageIndex)// remote page index has reach the end
			currentStat = CURRENT_STAT_FULL;
		else if (remotePageCount > currentPageIndex)// has more page to be loaded
			currentStat = CURRENT_STAT_MORE;


		// Checked last, so zero pages overrides MORE, e.g. count 0 with index -1.
		if (remotePageCount == 0)// page count of zero means there is no data
			currentStat = CURRENT_STAT_EMPTY;
	}

	public ArrayList<CreditMoney> getEntity() {
		return entityList;
	}

	/**
	 * Stores the caller's list itself, so later changes on either side are shared.
	 */
	public void setEntity(ArrayList<CreditMoney> entityList) {
		this.entityList = entityList;
	}

	public void clearAllData() {
		entityList.clear();
		pageCount = 0;
		currentPageIndex = 0;
		currentStat = CURRENT_STAT_EMPTY;
	}

	public int getDataCounts() {
		return entityList.size();
	}

	public static ArrayList<CreditMoney> parseJson(JSONArray array) {
		return CreditMoney.parseJson(array);
	}
}
