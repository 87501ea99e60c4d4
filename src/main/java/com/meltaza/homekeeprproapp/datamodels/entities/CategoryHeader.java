package com.meltaza.homekeeprproapp.datamodels.entities;

/**
 * Plain holder for a category section header. Unlike the entities around it, this class is not
 * Serializable.
 */
public class CategoryHeader {

	private String headerName;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int headerPriority;

	/**
	 * @return the headerName
	 */
	public String getHeaderName() {
		return headerName;
	}

	/**
	 * @param headerName
	 *            the headerName to set
	 */
	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	/**
	 * @return the headerPriority
	 */
	public int getHeaderPriority() {
		return headerPriority;
	}

	/**
	 * @param headerPriority
	 *            the headerPriority to set
	 */
	public void setHeaderPriority(int headerPriority) {
		this.headerPriority = headerPriority;
	}

}
