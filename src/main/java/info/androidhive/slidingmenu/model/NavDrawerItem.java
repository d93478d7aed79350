package info.androidhive.slidingmenu.model;

/**
 * One entry of the sliding menu: a title, an icon and, for the 3D models page, a counter.
 */
public class NavDrawerItem {
	private String title;
	private int icon;
	private boolean isCounterVisible = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible) {
		this(title, icon);
		this.isCounterVisible = isCounterVisible;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}
}
