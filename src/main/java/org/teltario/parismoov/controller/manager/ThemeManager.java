/*
 * Turns the theme number from OptionsManager.getInstance().getDefaultTheme() into the drawables
 * and colors that screens apply, with one getter per visual element. Each themed getter reads the
 * theme again on every call and keeps no cache, so a theme change in OptionsManager shows on the
 * next call. Drawable getters resolve a resource id through the caller's Context, and color
 * getters turn hex strings into ARGB ints with Color.parseColor. Themes 0 to 5 have their own
 * cases, and any other value goes to each switch's default. getLineColor,
 * getAttractiveOfferCategoryDrawable and getBackgroundGradientTheme do not look at the theme.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.teltario.parismoov.R;

public class ThemeManager {
	
	/**
	 * Created when the class is initialised, and getInstance returns whatever this field holds.
	 * The class has no instance fields, so every instance maps themes in exactly the same way.
	 */
	static ThemeManager themeManager = new ThemeManager();

	
	public static ThemeManager getInstance() {
		return themeManager;
	}
	
	/**
	 * Picks a resource id first and resolves it once after the switch. Theme 2 and theme 3 get
	 * menu-specific drawables (forest_menu, sea_menu). The default gives the same degrade_grey_h
	 * as theme 1.
	 */
	public Drawable getMainMenuTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.degrade_blue_h;
			break;
		case 5:
			id = R.drawable.degrade_blue_alpha;
			break;
		case 1:
			id = R.drawable.degrade_grey_h;
			break;
		case 2:
			id = R.drawable.forest_menu;
			break;
		case 0:
			id = R.drawable.background_dark_grey_slash;
			break;
		case 3:
			id = R.drawable.sea_menu;
			break;
		default:
			id = R.drawable.degrade_grey_h;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Some strings use the 8-digit "#AARRGGBB" form, which Color.parseColor reads with the alpha
	 * first. For example, "#60EEEEEE" gives alpha 0x60 = 96 of 255, a translucent light grey for
	 * theme 0, while "#99EEEEEE" gives alpha 153 for theme 1. The 6-digit entries are fully
	 * opaque.
	 */
	public int getRouteDetailColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#DCE4EC");
			break;
		case 5:
			color = Color.parseColor("#DCE4EC");
			break;
		case 1:
			color = Color.parseColor("#99EEEEEE");
			break;
		case 2:
			color = Color.parseColor("#d4e0d5");
			break;
		case 0:
			color = Color.parseColor("#60EEEEEE");
			break;
		case 3:
			color = Color.parseColor("#DCE4EC");
			break;
		default:
			color = Color.parseColor("#DCE4EC");
		}
		return color;
	}
	
	/**
	 * Every branch, default included, gives "#FFFFFF", so the result is white whatever the theme.
	 * The switch still reads the theme on each call.
	 */
	public int getRouteDetailSecondColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#FFFFFF");
			break;
		case 5:
			color = Color.parseColor("#FFFFFF");
			break;
		case 1:
			color = Color.parseColor("#FFFFFF");
			break;
		case 2:
			color = Color.parseColor("#FFFFFF");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#FFFFFF");
			break;
		default:
			color = Color.parseColor("#FFFFFF");
		}
		return color;
	}
	
	/**
	 * Only theme 1 gets the grey "#777777". Every other theme and the default give white.
	 */
	public int getRouteTextColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#FFFFFF");
			break;
		case 5:
			color = Color.parseColor("#FFFFFF");
			break;
		case 1:
			color = Color.parseColor("#777777");
			break;
		case 2:
			color = Color.parseColor("#FFFFFF");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#FFFFFF");
			break;
		default:
			color = Color.parseColor("#FFFFFF");
		}
		return color;
	}
	
	/**
	 * Unlike getMainMenuTheme, the default here is background_dark_grey_slash, the same as theme
	 * 0, and not theme 1's degrade_grey_h. Theme 3 shares degrade_blue_h with theme 4.
	 */
	public Drawable getGMapInfoDetailHeaderColorTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_alpha);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.degrade_green_h);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_dark_grey_slash);
			break;
		case 3:
			id = c.getResources()
					.getDrawable(R.drawable.degrade_blue_h);
			break;
		default:
			id = c.getResources()
					.getDrawable(R.drawable.background_dark_grey_slash);
		}
		return id;
	}
	
	/**
	 * The line-one drawable for a route choice row, paired with getRouteChoiceElementLine2Theme.
	 * Themes 0 and 1 and the default share degrade_grey_hr, and themes 4 and 5 share
	 * degrade_blue3_h.
	 */
	public Drawable getRouteChoiceElementLine1Theme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue3_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue3_h);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_hr);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.degrade_green_h);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_hr);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_hr);
		}
		return id;
	}
	
	/**
	 * Follows the same theme grouping as getRouteChoiceElementLine1Theme, but with the plain
	 * degrade_* drawables. A theme added to one of the two methods should also be added to the
	 * other, or the two rows of an element will disagree.
	 */
	public Drawable getRouteChoiceElementLine2Theme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.degrade_green);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.degrade_grey);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.degrade_blue);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey);
		}
		return id;
	}
	
	
	/**
	 * isLandscape is read only in the theme 3 branch, where it picks sea for landscape and sea_h
	 * otherwise. Every other theme returns the same drawable in both orientations.
	 */
	public Drawable getRouteSearchTheme(Context c, boolean isLandscape) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_alpha);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.forest_h);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_dark_grey_slash);
			break;
		case 3:
			if (isLandscape) {
				id = c.getResources()
						.getDrawable(R.drawable.sea);
			} else {
				id = c.getResources()
						.getDrawable(R.drawable.sea_h);
			}
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
		}
		return id;
	}
	
	/**
	 * Theme 3 uses degrade_blue_alpha here, the same as theme 5, while theme 2 gets
	 * degrade_green_alpha. The default matches theme 1.
	 */
	public Drawable getMainTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_alpha);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.degrade_green_alpha);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_dark_grey_slash);
			break;
		case 3:
			id = c.getResources()
					.getDrawable(R.drawable.degrade_blue_alpha);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
		}
		return id;
	}
	
	/**
	 * Theme 1 is the one case that uses background_grey_slashs, not the degrade_grey_h it gets in
	 * most other getters. The default still falls back to degrade_grey_h.
	 */
	public Drawable getInterstitalTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_alpha);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.background_grey_slashs);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.degrade_green_alpha);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_dark_grey_slash);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
		}
		return id;
	}
	
	/**
	 * Ignores the theme and always returns background_bright_grey_slash.
	 */
	public Drawable getBackgroundGradientTheme(Context c) {
		return c.getResources().getDrawable(R.drawable.background_bright_grey_slash);
	}
	
	/**
	 * Theme 2 uses forest and theme 3 uses sea, the landscape variant that getRouteSearchTheme
	 * also picks for theme 3.
	 */
	public Drawable getRouteDetailHeaderTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_h);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.degrade_blue_alpha);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.forest);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_dark_grey_slash);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.sea);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
		}
		return id;
	}	
	
	/**
	 * The default returns background_checkerboard, which none of themes 0 to 5 uses. An
	 * out-of-range theme value therefore shows up visibly on screen. Themes 0 and 1 share
	 * degrade_grey_h.
	 */
	public Drawable getGmapInfoDetailBackgroundTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.background_blue_slash);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.background_blue_slash);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.background_green_slash);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.degrade_grey_h);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.background_checkerboard);
		}
		return id;
	}
	
	/**
	 * Has the same mapping, case by case, as getSubTitleBackgroundTheme, but the two are separate
	 * switches, so changing one leaves the other unchanged. As in
	 * getGmapInfoDetailBackgroundTheme, the default is the checkerboard.
	 */
	public Drawable getBackgroundTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.background_blue_slash);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.background_bright_grey_slash);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.background_green_slash);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_bright_grey);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.background_checkerboard);
		}
		return id;
	}
	
	/**
	 * Only theme 1 differs, with background_bright_grey_slash. All other themes and the default
	 * give background_bright_bluegrey_slash.
	 */
	public Drawable getBackgroundThemeForGmap(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.background_bright_grey_slash);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
		}
		return id;
	}
	
	/**
	 * Keep this in step with getBackgroundTheme if the two are meant to match, since the mappings
	 * are duplicated and not shared.
	 */
	public Drawable getSubTitleBackgroundTheme(Context c) {
		Drawable id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		case 5:
			id = c.getResources().getDrawable(R.drawable.background_blue_slash);
			break;
		case 1:
			id = c.getResources().getDrawable(R.drawable.background_bright_grey_slash);
			break;
		case 2:
			id = c.getResources().getDrawable(R.drawable.background_green_slash);
			break;
		case 0:
			id = c.getResources().getDrawable(R.drawable.background_bright_grey);
			break;
		case 3:
			id = c.getResources().getDrawable(R.drawable.background_bright_bluegrey_slash);
			break;
		default:
			id = c.getResources().getDrawable(R.drawable.background_checkerboard);
		}
		return id;
	}
	
	/**
	 * Theme 0 is the only dark background ("#303030"), and it pairs with the white text that
	 * getThanksAnimTextColor returns for theme 0. The default "#FFFFFF" differs from the "#FBFBFB"
	 * used by themes 2 to 5.
	 */
	public int getBackgroundColor() {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = Color.parseColor("#FBFBFB");
			break;
		case 5:
			id = Color.parseColor("#FBFBFB");
			break;
		case 1:
			id = Color.parseColor("#EEEEEE");
			break;
		case 2:
			id = Color.parseColor("#FBFBFB");
			break;
		case 0:
			id = Color.parseColor("#303030");
			break;
		case 3:
			id = Color.parseColor("#FBFBFB");
			break;
		default:
			id = Color.parseColor("#FFFFFF");
		}
		return id;
	}

	/**
	 * Theme 0 gives black and theme 2 gives a light green. The other themes and the default give
	 * white.
	 */
	public int getAboutImageBackgroundColor() {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = Color.parseColor("#FFFFFF");
			break;
		case 5:
			id = Color.parseColor("#FFFFFF");
			break;
		case 1:
			id = Color.parseColor("#FFFFFF");
			break;
		case 2:
			id = Color.parseColor("#dcfad3");
			break;
		case 0:
			id = Color.parseColor("#000000");
			break;
		case 3:
			id = Color.parseColor("#FFFFFF");
			break;
		default:
			id = Color.parseColor("#FFFFFF");
		}
		return id;
	}

	/**
	 * The number in a drawable's name does not follow the theme number. Theme 2 maps to
	 * button_theme_3_dark, theme 0 to button_theme_2_dark, and every other case, default included,
	 * to button_theme_1_dark.
	 */
	public Drawable getRouteButtonDarkTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.button_theme_1_dark;
			break;
		case 5:
			id = R.drawable.button_theme_1_dark;
			break;
		case 1:
			id = R.drawable.button_theme_1_dark;
			break;
		case 2:
			id = R.drawable.button_theme_3_dark;
			break;
		case 0:
			id = R.drawable.button_theme_2_dark;
			break;
		case 3:
			id = R.drawable.button_theme_1_dark;
			break;
		default:
			id = R.drawable.button_theme_1_dark;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Not the same grouping as getRouteButtonDarkTheme. Here themes 0, 2 and 5 and the default use
	 * button_theme_2_dark, while themes 1, 3 and 4 use button_theme_1_dark.
	 */
	public Drawable getAttractiveOfferButtonDarkTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.button_theme_1_dark;
			break;
		case 5:
			id = R.drawable.button_theme_2_dark;
			break;
		case 1:
			id = R.drawable.button_theme_1_dark;
			break;
		case 2:
			id = R.drawable.button_theme_2_dark;
			break;
		case 0:
			id = R.drawable.button_theme_2_dark;
			break;
		case 3:
			id = R.drawable.button_theme_1_dark;
			break;
		default:
			id = R.drawable.button_theme_2_dark;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Uses the same theme-to-drawable grouping as getRouteButtonDarkTheme, with the submenu_bright
	 * variants: theme 2 maps to theme_3, theme 0 to theme_2, and the rest to theme_1.
	 */
	public Drawable getRouteSubMenuButtonBrightTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.button_theme_1_submenu_bright;
			break;
		case 5:
			id = R.drawable.button_theme_1_submenu_bright;
			break;
		case 1:
			id = R.drawable.button_theme_1_submenu_bright;
			break;
		case 2:
			id = R.drawable.button_theme_3_submenu_bright;
			break;
		case 0:
			id = R.drawable.button_theme_2_submenu_bright;
			break;
		case 3:
			id = R.drawable.button_theme_1_submenu_bright;
			break;
		default:
			id = R.drawable.button_theme_1_submenu_bright;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * The translucent buttons without padding are grouped differently from the dark buttons. Theme
	 * 0 takes button_theme_1, theme 2 takes button_theme_3, and everything else, default included,
	 * takes button_theme_2.
	 */
	public Drawable getAttractiveOfferButtontTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.button_theme_2_translucent_without_padding;
			break;
		case 5:
			id = R.drawable.button_theme_2_translucent_without_padding;
			break;
		case 1:
			id = R.drawable.button_theme_2_translucent_without_padding;
			break;
		case 2:
			id = R.drawable.button_theme_3_translucent_without_padding;
			break;
		case 0:
			id = R.drawable.button_theme_1_translucent_without_padding;
			break;
		case 3:
			id = R.drawable.button_theme_2_translucent_without_padding;
			break;
		default:
			id = R.drawable.button_theme_2_translucent_without_padding;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Each of themes 0 to 5 has its own title color, none repeated except that the default reuses
	 * theme 5's "#91b7db".
	 */
	public int getAttractiveOfferTitleColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#3a6e9f");
			break;
		case 5:
			color = Color.parseColor("#91b7db");
			break;
		case 1:
			color = Color.parseColor("#acc4db");
			break;
		case 2:
			color = Color.parseColor("#4e9355");
			break;
		case 0:
			color = Color.parseColor("#BBBBBB");
			break;
		case 3:
			color = Color.parseColor("#67A3DB");
			break;
		default:
			color = Color.parseColor("#91b7db");
		}
		return color;
	}
	
	/**
	 * Theme 0 is the only case that uses the plain down_arrow, with no color suffix. The default
	 * matches theme 1's down_arrow_gray.
	 */
	public Drawable getRouteDetailArrowTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.down_arrow_blue;
			break;
		case 5:
			id = R.drawable.down_arrow_blue;
			break;
		case 1:
			id = R.drawable.down_arrow_gray;
			break;
		case 2:
			id = R.drawable.down_arrow_green;
			break;
		case 0:
			id = R.drawable.down_arrow;
			break;
		case 3:
			id = R.drawable.down_arrow_blue;
			break;
		default:
			id = R.drawable.down_arrow_gray;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Unlike getRouteDetailArrowTheme, theme 0 uses the gray variant here. The grouping is
	 * otherwise blue for 3, 4 and 5, green for 2, and gray for 0, 1 and the default.
	 */
	public Drawable getRouteDetailFinishArrowTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.down_finish_arrow_blue;
			break;
		case 5:
			id = R.drawable.down_finish_arrow_blue;
			break;
		case 1:
			id = R.drawable.down_finish_arrow_gray;
			break;
		case 2:
			id = R.drawable.down_finish_arrow_green;
			break;
		case 0:
			id = R.drawable.down_finish_arrow_gray;
			break;
		case 3:
			id = R.drawable.down_finish_arrow_blue;
			break;
		default:
			id = R.drawable.down_finish_arrow_gray;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Has the same grouping as getRouteDetailFinishArrowTheme, using the short drawables. A caller
	 * that switches between the long and short finish arrows therefore keeps the same color
	 * family.
	 */
	public Drawable getRouteDetailFinishArrowShortTheme(Context c) {
		int id;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			id = R.drawable.down_finish_arrow_short_blue;
			break;
		case 5:
			id = R.drawable.down_finish_arrow_short_blue;
			break;
		case 1:
			id = R.drawable.down_finish_arrow_short_gray;
			break;
		case 2:
			id = R.drawable.down_finish_arrow_short_green;
			break;
		case 0:
			id = R.drawable.down_finish_arrow_short_gray;
			break;
		case 3:
			id = R.drawable.down_finish_arrow_short_blue;
			break;
		default:
			id = R.drawable.down_finish_arrow_short_gray;
		}
		return c.getResources().getDrawable(id);
	}
	
	/**
	 * Like getRouteTextColorTheme, only theme 1 differs, but here its grey is "#606060" and not
	 * "#777777".
	 */
	public int getTextColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#FFFFFF");
			break;
		case 5:
			color = Color.parseColor("#FFFFFF");
			break;
		case 1:
			color = Color.parseColor("#606060");
			break;
		case 2:
			color = Color.parseColor("#FFFFFF");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#FFFFFF");
			break;
		default:
			color = Color.parseColor("#FFFFFF");
		}
		return color;
	}
	
	/**
	 * The Context argument is not read. Only theme 2 gets the green "#4e9355", and all other cases
	 * give "#16548E".
	 */
	public int getTextPrimaryColor(Context c) {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#16548E");
			break;
		case 5:
			color = Color.parseColor("#16548E");
			break;
		case 1:
			color = Color.parseColor("#16548E");
			break;
		case 2:
			color = Color.parseColor("#4e9355");
			break;
		case 0:
			color = Color.parseColor("#16548E");
			break;
		case 3:
			color = Color.parseColor("#16548E");
			break;
		default:
			color = Color.parseColor("#16548E");
		}
		return color;
	}
	
	/**
	 * The lighter pair to getTextPrimaryColor. Theme 2 gets "#61B86A", and all other cases give
	 * "#67A3DB".
	 */
	public int getTextSecondaryColor(Context c) {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#67A3DB");
			break;
		case 5:
			color = Color.parseColor("#67A3DB");
			break;
		case 1:
			color = Color.parseColor("#67A3DB");
			break;
		case 2:
			color = Color.parseColor("#61B86A");
			break;
		case 0:
			color = Color.parseColor("#67A3DB");
			break;
		case 3:
			color = Color.parseColor("#67A3DB");
			break;
		default:
			color = Color.parseColor("#67A3DB");
		}
		return color;
	}
	
	/**
	 * Matches getTextSecondaryColor except for theme 0, which gets "#BBBBBB". This lines up with
	 * the "#BBBBBB" title color that getAttractiveOfferTitleColorTheme gives theme 0.
	 */
	public int getAttractiveOfferTextColor(Context c) {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#67A3DB");
			break;
		case 5:
			color = Color.parseColor("#67A3DB");
			break;
		case 1:
			color = Color.parseColor("#67A3DB");
			break;
		case 2:
			color = Color.parseColor("#61B86A");
			break;
		case 0:
			color = Color.parseColor("#BBBBBB");
			break;
		case 3:
			color = Color.parseColor("#67A3DB");
			break;
		default:
			color = Color.parseColor("#67A3DB");
		}
		return color;
	}
	
	/**
	 * Only theme 0, the dark background in getBackgroundColor, gets white text. Every other case,
	 * default included, gets black.
	 */
	public int getThanksAnimTextColor(Context c) {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#000000");
			break;
		case 5:
			color = Color.parseColor("#000000");
			break;
		case 1:
			color = Color.parseColor("#000000");
			break;
		case 2:
			color = Color.parseColor("#000000");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#000000");
			break;
		default:
			color = Color.parseColor("#000000");
		}
		return color;
	}
	
	/**
	 * Takes an Activity but never reads it. Themes 1 and 2 get "#909090", and the rest give white.
	 */
	public int getInterstitialColorTheme(Activity c) {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#FFFFFF");
			break;
		case 5:
			color = Color.parseColor("#FFFFFF");
			break;
		case 1:
			color = Color.parseColor("#909090");
			break;
		case 2:
			color = Color.parseColor("#909090");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#FFFFFF");
			break;
		default:
			color = Color.parseColor("#FFFFFF");
		}
		return color;
	}
	
	/**
	 * Theme 0 gets the lighter "#BBBBBB" so text stays readable on its dark background. All other
	 * cases give "#606060".
	 */
	public int getOptionAndAboutTextColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#606060");
			break;
		case 5:
			color = Color.parseColor("#606060");
			break;
		case 1:
			color = Color.parseColor("#606060");
			break;
		case 2:
			color = Color.parseColor("#606060");
			break;
		case 0:
			color = Color.parseColor("#BBBBBB");
			break;
		case 3:
			color = Color.parseColor("#606060");
			break;
		default:
			color = Color.parseColor("#606060");
		}
		return color;
	}
	
	/**
	 * Themes 0 and 1 and the default give white, theme 2 gives black, and themes 3, 4 and 5 give
	 * "#444444".
	 */
	public int getRouteInfoColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#444444");
			break;
		case 5:
			color = Color.parseColor("#444444");
			break;
		case 1:
			color = Color.parseColor("#FFFFFF");
			break;
		case 2:
			color = Color.parseColor("#000000");
			break;
		case 0:
			color = Color.parseColor("#FFFFFF");
			break;
		case 3:
			color = Color.parseColor("#444444");
			break;
		default:
			color = Color.parseColor("#FFFFFF");
		}
		return color;
	}
	
	/**
	 * Theme 2 gets "#679b77", and all other cases give "#4c7b94".
	 */
	public int getAdviceInfoColorTheme() {
		int color;
		switch (OptionsManager.getInstance().getDefaultTheme()) {
		case 4:
			color = Color.parseColor("#4c7b94");
			break;
		case 5:
			color = Color.parseColor("#4c7b94");
			break;
		case 1:
			color = Color.parseColor("#4c7b94");
			break;
		case 2:
			color = Color.parseColor("#679b77");
			break;
		case 0:
			color = Color.parseColor("#4c7b94");
			break;
		case 3:
			color = Color.parseColor("#4c7b94");
			break;
		default:
			color = Color.parseColor("#4c7b94");
		}
		return color;
	}	
	
	
	/**
	 * Matches exact, case-sensitive names by calling equals on each literal, so a null lineName
	 * reaches the fallback without throwing. For example, "Ligne 1" with a capital L, or "ligne 1
	 * " with a trailing space, both end up as red. Each test runs in order until one matches.
	 */
	public int getLineColor(String lineName) {
		int color;

		if ("ligne 1".equals(lineName)) {
			color = Color.parseColor("#FFCD01");
		} else if ("ligne 2".equals(lineName)) {
			color = Color.parseColor("#006CB8");
		} else if ("ligne 3".equals(lineName)) {
			color = Color.parseColor("#9B993B");
		} else if ("ligne 3 bis".equals(lineName)) {
			color = Color.parseColor("#87D3DF");
		} else if ("ligne 4".equals(lineName)) {
			color = Color.parseColor("#BB4B9C");
		} else if ("ligne 5".equals(lineName)) {
			color = Color.parseColor("#F68F4B");
		} else if ("ligne 6".equals(lineName)) {
			color = Color.parseColor("#6AB186");
		} else if ("ligne 7".equals(lineName)) {
			color = Color.parseColor("#F59FB3");
		} else if ("ligne 7 bis".equals(lineName)) {
			color = Color.parseColor("#77C696");
		} else if ("ligne 8".equals(lineName)) {
			color = Color.parseColor("#C5A3CD");
		} else if ("ligne 9".equals(lineName)) {
			color = Color.parseColor("#CEC92B");
		} else if ("ligne 10".equals(lineName)) {
			color = Color.parseColor("#E0B03B");
		} else if ("ligne 11".equals(lineName)) {
			color = Color.parseColor("#906030");
		} else if ("ligne 12".equals(lineName)) {
			color = Color.parseColor("#008B5A");
		} else if ("ligne 13".equals(lineName)) {
			color = Color.parseColor("#86D2DE");
		} else if ("ligne 14".equals(lineName)) {
			color = Color.parseColor("#652C90");
		} else if ("RER A".equals(lineName)) {
			color = Color.parseColor("#FD360E");
		} else if ("RER B".equals(lineName)) {
			color = Color.parseColor("#4E75AF");
		} else if ("RER C".equals(lineName)) {
			color = Color.parseColor("#E8CE0F");
		} else if ("RER D".equals(lineName)) {
			color = Color.parseColor("#17944B");
		} else if ("RER E".equals(lineName)) {
			color = Color.parseColor("#C75FAD");
		} else if ("Trajet V\u00e9lib".equals(lineName)) {
			// The two trip entries use 8-digit strings whose leading byte 0x60 is alpha. That is
			// 96 of 255, so these colors are translucent, while every metro and RER color above is
			// opaque.
			color = Color.parseColor("#60702a69");
		} else if ("Trajet Autolib".equals(lineName)) {
			color = Color.parseColor("#6000a3fe");
		} else {
			// An unknown name is logged at error level and then drawn in Color.RED. Callers get a
			// visible color instead of an exception, and a null name is logged as "null".
			Log.e(getClass().getName(), "Unknow Color for line name : "
					+ lineName);
			color = Color.RED;
		}

		return color;
	}
	
	public Drawable getAttractiveOfferCategoryDrawable(Context context, String category) {
		int id;
		if (category.toLowerCase().contains("mus\u00e9e")) {
			id = R.drawable.museum;
		} else if (category.toLowerCase().contains("bar")) {
			id = R.drawable.bar;
		} else {
			id = R.drawable.unknow_attractive_offer;
		}
		return context.getResources().getDrawable(id);
	}
}
