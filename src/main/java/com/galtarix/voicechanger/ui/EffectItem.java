/*
 * Immutable-by-API list entry pairing an id, title and icon; the no-argument form gives id -1 and
 * null title and icon, and selected only reads false.
 */
package com.galtarix.voicechanger.ui;

import android.graphics.drawable.Drawable;

public class EffectItem {
	private int id=-1;
	private Drawable icon;// 图标
	private String title;// 标题
	
	private boolean selected;
	
	public int getId() {
		return id;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public EffectItem(int id,String title, Drawable icon) {
		super();
		this.title=title;
		this.icon = icon;
		this.id = id;
	}

	public EffectItem() {
		this(-1, null, null);
	}


}
