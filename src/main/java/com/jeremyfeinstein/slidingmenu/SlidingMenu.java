/*
 * Stacks two full-size FrameLayouts, the menu container under the content container, and shows the
 * menu by sliding the content right by the menu's width. attachToActivity needs the Activity to
 * have set its content view already, because it moves the first child of android.R.id.content into
 * the upper layer. setMenu fills the lower layer. The open flag alone decides which way the next
 * toggle moves, so setBehindWidth should come before the first toggle.
 */
package com.jeremyfeinstein.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Minimal side menu: the menu (behind) lies at the left under the content (above); toggle() moves
 * the content right by the menu's width to show the menu, or back to hide it. No dragging.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout viewBehind;
	private FrameLayout viewAbove;
	private boolean open = false;

	public SlidingMenu(Context context) {
		super(context);
		viewBehind = new FrameLayout(context);
		viewBehind.setVisibility(View.INVISIBLE);
		// Added first so the FrameLayout draws it beneath viewAbove; it starts invisible, and only
		// toggle makes it visible.
		addView(viewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewAbove = new FrameLayout(context);
		addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 只有左侧菜单，也不支持拖动：模式和触摸模式无需保存
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindWidth(int width) {
		viewBehind.getLayoutParams().width = width;
		viewBehind.requestLayout();
	}

	// 不做淡入淡出
	public void setFadeDegree(float degree) {
	}

	// 把界面的内容移到菜单的上层，菜单放在原来的位置
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		// The content has to leave its old parent before it goes into viewAbove, because a view
		// that still has a parent cannot be added again.
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewAbove.addView(content);
	}

	public void setMenu(int res) {
		viewBehind.removeAllViews();
		View.inflate(getContext(), res, viewBehind);
	}

	public void toggle() {
		if (open) {
			viewAbove.setTranslationX(0);
			viewBehind.setVisibility(View.INVISIBLE);
		} else {
			// The shift is the layout width set by setBehindWidth; for example, 300 moves the
			// content 300 px to the right.
			viewAbove.setTranslationX(viewBehind.getLayoutParams().width);
			viewBehind.setVisibility(View.VISIBLE);
		}
		open = !open;
	}
}
