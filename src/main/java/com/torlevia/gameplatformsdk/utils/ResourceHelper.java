/*
 * Looks up Android resource ids by name in two ways: through Resources.getIdentifier on a given
 * Context, or through reflection on the app's generated R inner classes. The static init must run
 * before get(), because get() reads the package name from the stored application context. It then
 * builds one shared instance, whose constructor loads the R$layout, R$drawable, R$id, R$string,
 * R$color and R$style classes into static fields. The instance getters read public static int
 * fields from those classes, while getAttr and getResourceDeclareStyleableIntArray also rely on
 * the context saved by init.
 */
package com.torlevia.gameplatformsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 *
 * 资源使用帮助类
 * */
public class ResourceHelper {
	/**
	 * Set once by the constructor and left null if the class cannot be found, which makes
	 * getResourceId throw for that resource type.
	 */
	private static Class<?> mLayout;
	private static Class<?> mDrawable;
	private static Class<?> mID;
	private static Class<?> mString;
	private static Class<?> mColor;
	private static Class<?> mStyle;
	private static String mPackagename;
	@SuppressLint("StaticFieldLeak")
	private static Context mContext;

	/**
	 * Only an application context is stored, so a passed Activity is not held by the static field;
	 * every branch ends in getApplicationContext.
	 */
	public static void init(Context context) {
		if (context instanceof Activity) {
			mContext = ((Activity) context).getApplicationContext();
		} else {
			if (context instanceof Application) {
				mContext = ((Application) context).getApplicationContext();
			} else {
				mContext = context.getApplicationContext();
			}
		}
		LogUtil.d("res helper init succ");
	}

	private static ResourceHelper mResource;

	/**
	 * Creates the shared instance lazily on the first call; it needs init to have set mContext
	 * first, since the package name is read from it.
	 */
	public static ResourceHelper get() {
		if (mResource == null) {
			if (mPackagename == null) {
				mPackagename = mContext.getPackageName();
			}
			mResource = new ResourceHelper(mPackagename);
		}
		return mResource;
	}

	/**
	 * Each class is loaded in its own try block, so one missing R inner class leaves only that
	 * field null and the others still load.
	 */
	public ResourceHelper(String packageName) {
		try {
			mLayout = Class.forName(packageName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mDrawable = Class.forName(packageName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mID = Class.forName(packageName + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mString = Class.forName(packageName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mColor = Class.forName(packageName + ".R$color");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mStyle = Class.forName(packageName + ".R$style");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the named public static field from the given R class. It returns -1 if the field is
	 * absent or unreadable, and throws IllegalArgumentException if the class itself was never
	 * loaded.
	 */
	private int getResourceId(Class<?> resClass, String field) {
		if (resClass == null) {
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have added neccessary resources. Also make sure you have "
							+ mPackagename + ".R$* configured in obfuscation. field=" + field);
		}
		try {
			return resClass.getField(field).getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ResourceHelper",
					"Error getting resource. Make sure you have copied all resources (res/) from SDK to your project.");
		}
		return -1;
	}

	/**
	 * The static Context variants query the resource table of the context's own package at call
	 * time and need no init; getIdentifier returns 0 when nothing matches, unlike the -1 of the
	 * reflective getters.
	 */
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	/**
	 * Same lookup as the others, but the int id is returned boxed as an Object.
	 */
	public static Object getStyleableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
	}
	
	public static int getAnimId(Context context, String name) {
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	public static int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	/**
	 * The instance getters below go through the R classes loaded by the constructor, so they
	 * depend on get() having been called after init.
	 */
	public int getDrawableId(String name) {
		return getResourceId(mDrawable, name);
	}

	public int getLayoutId(String name) {
		return getResourceId(mLayout, name);
	}

	public int getId(String name) {
		return getResourceId(mID, name);
	}

	public int getStringId(String name) {
		return getResourceId(mString, name);
	}

	public int getColorId(String name) {
		return getResourceId(mColor, name);
	}

	public int getStyleId(String name) {
		return getResourceId(mStyle, name);
	}

	/**
	 * @param name 属性名
	 */
	public int getAttr(String name) {
		// Attribute ids are not loaded by the constructor; they are resolved each time through
		// getIdentifier, so a missing name gives 0.
		return mContext.getResources().getIdentifier(name, "attr", mContext.getApplicationContext().getPackageName());
	}

	/**
	 * 获取声明式样中的资源ID数组
	 *
	 * @param name 声明的样式名
	 * @return 返回的资源数组
	 */
	public int[] getResourceDeclareStyleableIntArray(String name) {
		// Styleable entries are int[] fields, which getIdentifier cannot return, so the public
		// fields of R$styleable are scanned for an exact name match and the static array is read.
		// Any Throwable is only printed, and null is returned when the class or field is missing.
		try {
			Class<?> styleableClass = Class.forName(mContext.getPackageName() + ".R$styleable");
			for (Field field : styleableClass.getFields()) {
				if (field.getName().equals(name)) {
					return (int[]) field.get(null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
