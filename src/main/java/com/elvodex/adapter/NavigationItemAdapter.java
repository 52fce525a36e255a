/*
 * Holds one navigation entry's title, icon id, header flag and counter; the shorter constructors
 * chain down, defaulting the header flag to false and the counter to 0.
 */
package com.elvodex.adapter;

public class NavigationItemAdapter
{
	public String title;
	public int icon;
	public boolean isHeader;
	public int counter;
	public NavigationItemAdapter(String title, int icon, boolean isHeader, int counter)
	{
		this.title = title;
		this.icon = icon;
		this.isHeader = isHeader;
		this.counter = counter;

	}
	public NavigationItemAdapter(String title, int icon, boolean isHeader)
	{
		this(title,icon,isHeader,0);
	}
	public NavigationItemAdapter(String title, int icon)
	{
		this(title,icon,false);
	}
}
