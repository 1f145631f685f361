/*
 * Tracks which pages of a list are loaded and writes the request parameters for the next,
 * previous, first or last page into the shared Parameter. The put and remove methods move the
 * window after a page arrives or is dropped, and the get methods return null when that direction
 * has nothing more.
 */
package android.taobao.datalogic;

/**
 * Paging by page number: each request carries the page number (from 1) and the page size; the window
 * of loaded pages runs from fstPage to lstPage, the last page follows from the page's totalnum.
 */
public class PageParamBuilder extends ParameterBuilder {

	private int fstPage;
	private int lstPage;

	/**
	 * Puts page no (from 1) into param.
	 */
	protected Parameter page(int no) {
		// Overwrites and returns the same Parameter object each time; a null param gives null.
		if (param != null) {
			param.putParam(mPageKey, Integer.toString(no));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}

	protected void clearState() {
		fstPage = 0;
		lstPage = 0;
		totalNum = 0;
		isFinished = false;
		isBeginning = true;
	}

	protected Parameter getOriginPageParam() {
		return page(1);
	}

	protected Parameter getNxtPageParam() {
		return isFinished ? null : page(lstPage + 1);
	}

	protected Parameter getPrePageParam() {
		// At page 1 there is nothing before it.
		return fstPage <= 1 ? null : page(fstPage - 1);
	}

	protected Parameter getFstPageParam() {
		return fstPage <= 0 ? null : page(fstPage);
	}

	protected Parameter getLstPageParam() {
		return lstPage <= 0 ? null : page(lstPage);
	}

	protected boolean putLstPage(PageDataObject p) {
		if (isFinished) {
			return false;
		}
		lstPage++;
		if (fstPage == 0) {
			fstPage = 1;
		}
		totalNum = p.totalnum;
		// Example: page size 20, totalnum 45: after the third page 60 >= 45, so isFinished is set;
		// the long cast keeps lstPage * pageSize from overflowing. A page size of 0 or less
		// finishes after one page.
		isFinished = pageSize <= 0 || (long) lstPage * pageSize >= p.totalnum;
		return true;
	}

	protected boolean putFstPage(PageDataObject p) {
		if (fstPage <= 1) {
			return false;
		}
		fstPage--;
		isBeginning = fstPage <= 1;
		return true;
	}

	protected boolean removeFstPage(PageDataObject p) {
		// The window never shrinks below one page.
		if (lstPage <= fstPage) {
			return false;
		}
		fstPage++;
		isBeginning = false;
		return true;
	}

	protected boolean removeLstPage(PageDataObject p) {
		if (lstPage <= fstPage) {
			return false;
		}
		lstPage--;
		isFinished = false;
		return true;
	}
}
