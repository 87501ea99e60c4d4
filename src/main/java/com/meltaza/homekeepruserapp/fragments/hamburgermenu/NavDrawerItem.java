package com.meltaza.homekeepruserapp.fragments.hamburgermenu;

import android.view.View;

/**
 * One row of the hamburger menu: its id, title, icon and the action run when it is tapped (null
 * for a group row that only expands).
 */
public class NavDrawerItem {
	private int id;
	private String title;
	private int icon;
	private View.OnClickListener onClickListener;

	public NavDrawerItem(int id, String title, int icon, View.OnClickListener onClickListener) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.onClickListener = onClickListener;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
