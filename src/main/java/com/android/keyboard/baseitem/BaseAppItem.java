/*
 * Holds a display name, a package name and either a drawable icon or a resource id; the drawable
 * constructor sets resid to -1. Items compare equal whenever their package names match, whatever
 * their name or icon.
 */
package com.android.keyboard.baseitem;

import android.graphics.drawable.Drawable;

public class BaseAppItem {

	private Drawable icon;
	private String name;
	private String packageName;
	private int resid;
	
	public BaseAppItem(String nm, String pkg, Drawable c)
	{
		name = nm;
		packageName = pkg;
		icon = c;
		resid = -1;
	}
	public BaseAppItem(String nm, String pkg, int resid)
	{
		name = nm;
		packageName = pkg;
		icon = null;
		this.resid = resid;
	}
	
	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}
	
	public Drawable getIcon()
	{
		return this.icon;
	}
	
	public int getResId()
	{
		return this.resid;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getPackageName()
	{
		return this.packageName;
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 0;
		
		if(null == packageName)
			result = prime;
		else
			result = packageName.hashCode();
		
		// The result is the package name's hash plus 31, or 62 for a null name. For "ab" that is
		// 3105 + 31 = 3136, which stays consistent with equals comparing only packageName.
		return result + prime;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(null == obj)
			return false ;
		
		if(getClass() != obj.getClass())
			return false;
		
		BaseAppItem item = (BaseAppItem) obj ;
		
		if( null == packageName ){
			if(null != item.packageName)
				return false;
		}else if(! packageName.equals(item.packageName)){
			return false;
		}

		return true;
	}
}
