/*
 * Plain holder for a menu item's background, icon and width, the width used directly as a pixel
 * layout width; the constructor keeps nothing from its context, and width starts at 0, giving a
 * zero-width item.
 */
package com.tormevo.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度、图标
 */
public class SwipeMenuItem {
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
