/*
 * Resolves resource ids at run time by name and type through Resources.getIdentifier in the app's
 * own package. This covers layouts, view ids, strings, styles, drawables and colours without
 * compiled R fields.
 */
package com.qualevel.gamesdk.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package.
 */
public class ResourceUtils {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	/** view id */
	public static int getResourceId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
		// than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
