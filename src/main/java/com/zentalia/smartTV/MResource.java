/*
 * Looks a resource id up by type and name at run time; getIdentifier returns 0 when nothing
 * matches.
 */
package com.zentalia.smartTV;

import android.content.Context;

/**
 * Finds the app's resources by type and name in the running app's package, so that the screens
 * need not know the package that R was generated for.
 */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
