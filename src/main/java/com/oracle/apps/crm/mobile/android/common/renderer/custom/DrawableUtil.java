/*
 * Builds tinted bitmaps and state-list drawables for icons and row backgrounds. Tinting converts a
 * drawable to a bitmap and draws it onto a new ARGB_8888 bitmap through a PorterDuff color filter,
 * so the source is never drawn into. The state-list builders use the resource id of the theme
 * attribute adSize as a color. Every call builds new objects.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.google.android.gms.R;

/**
 * Utility class containing Drawable-related methods.
 * 
 *
 */
public class DrawableUtil {

	/**
	 * With SRC_ATOP every visible pixel takes the color and keeps its own alpha, so transparent
	 * areas stay transparent. The resource is loaded as a drawable, so an XML one (a selector) works
	 * too.
	 */
	public static Drawable tintedDrawable(Context context, int image, int colorResourceId) {
		// A BitmapDrawable's own bitmap is the source here; the separate working bitmap leaves it
		// unchanged and has its pixel size.
		Bitmap sourceImage = drawableToBitmap(context.getResources().getDrawable(image));
		Bitmap workingImage = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		ColorFilter filter = new PorterDuffColorFilter(context.getResources().getColor(colorResourceId), PorterDuff.Mode.SRC_ATOP);
		p.setColorFilter(filter);
		Canvas canvas = new Canvas(workingImage);
		canvas.drawBitmap(sourceImage, 0, 0, p);
		return new BitmapDrawable(context.getResources(), workingImage);
	}	
	
	/**
	 * Same steps as the resource-id overload, but from an existing drawable and with a
	 * caller-chosen blend mode such as OVERLAY.
	 */
	public static Drawable tintedDrawable(Context context, Drawable image, int colorResourceId, PorterDuff.Mode porterDuffMode) {
		Bitmap sourceImage = drawableToBitmap(image);
		Bitmap workingImage = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		ColorFilter filter = new PorterDuffColorFilter(context.getResources().getColor(colorResourceId), porterDuffMode);
		p.setColorFilter(filter);
		Canvas canvas = new Canvas(workingImage);
		canvas.drawBitmap(sourceImage, 0, 0, p);
		return new BitmapDrawable(context.getResources(), workingImage);
	}
	
	/**
	 * Returns a BitmapDrawable's bitmap directly; any other drawable is rendered at its intrinsic
	 * size into a new bitmap.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		} else  {
			int width = drawable.getIntrinsicWidth();
			// Drawables without an intrinsic size, such as a ColorDrawable returning -1, get a 1x1
			// bitmap, since createBitmap throws for 0 or less.
			width = width > 0 ? width : 1;
			int height = drawable.getIntrinsicHeight();
			height = height > 0 ? height : 1;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw, or the drawable paints into its default empty
			// bounds.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	public static StateListDrawable accessoryDrawable(Context context, int image) {
		//StateList
		int state_focused = android.R.attr.state_focused;
		int state_pressed = android.R.attr.state_pressed;
		int state_selected = android.R.attr.state_selected;
		
		TypedValue adSizeTypedValue = new TypedValue();
		// The resolved resource id becomes the color resource for the normal tint; passing true
		// follows references to the final resource.
		context.getTheme().resolveAttribute(R.attr.adSize, adSizeTypedValue, true);
		
		//Tint normal drawable
		Drawable normalDrawable = DrawableUtil.tintedDrawable(context, image, adSizeTypedValue.resourceId);
		Drawable highlightedDrawable = DrawableUtil.tintedDrawable(context, image, com.oracle.apps.crmod.mobile.android.R.color.action_icon_highlighted_color);
		StateListDrawable accessoryDrawable = new StateListDrawable();
		
		// StateListDrawable uses the first entry whose states all match, so focused, pressed or
		// selected each show the highlighted tint; the empty set matches everything and must stay
		// last.
		accessoryDrawable.addState(new int[] { state_focused }, highlightedDrawable);
		accessoryDrawable.addState(new int[] { state_pressed }, highlightedDrawable);
		accessoryDrawable.addState(new int[] { state_selected }, highlightedDrawable);
		accessoryDrawable.addState(new int[] {}, normalDrawable);
		
		return accessoryDrawable;
	}
	
	public static StateListDrawable backgroundDrawable(Context context) {
		//StateList
		int state_focused = android.R.attr.state_focused;
		int state_enabled = android.R.attr.state_enabled;
		int state_pressed = android.R.attr.state_pressed;
		
		TypedValue adSizeTypedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.adSize, adSizeTypedValue, true);
		
		int highlightedColor = context.getResources().getColor(adSizeTypedValue.resourceId);
		int normalColor = context.getResources().getColor(android.R.color.transparent);
		
		StateListDrawable backgroundDrawable = new StateListDrawable();
		// The two focused-and-disabled entries come first so a disabled row stays normal even when
		// pressed. Example: an enabled, focused, pressed row fails both, since they need
		// not-enabled, and matches the third, giving the highlighted color.
		backgroundDrawable.addState(new int[] { state_focused, -state_enabled, state_pressed }, new ColorDrawable(normalColor));
		backgroundDrawable.addState(new int[] { state_focused, -state_enabled}, new ColorDrawable(normalColor));
		backgroundDrawable.addState(new int[] { state_focused, state_pressed }, new ColorDrawable(highlightedColor));//Filtered, touched
		backgroundDrawable.addState(new int[] { -state_focused, state_pressed }, new ColorDrawable(highlightedColor));//Not filtered, touched
		backgroundDrawable.addState(new int[] { state_focused }, new ColorDrawable(highlightedColor));//Filtered, not touched
		backgroundDrawable.addState(new int[] {}, new ColorDrawable(normalColor));//Else
		return backgroundDrawable;
	}
	
	public static StateListDrawable invertBackgroundWithThemeOverlayHighlightedColorDrawable(Context context) {
		//StateList
		int state_focused = android.R.attr.state_focused;
		int state_enabled = android.R.attr.state_enabled;
		int state_pressed = android.R.attr.state_pressed;
		
		TypedValue adSizeTypedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.adSize, adSizeTypedValue, true);
		
		int adSizeColor = adSizeTypedValue.resourceId;
		
		// The theme color is first applied to a resource image, and that result is blended again
		// in OVERLAY mode to form the highlighted state.
		Drawable themeColorDrawable = DrawableUtil.tintedDrawable(context, com.oracle.apps.crmod.mobile.android.R.drawable.nothing, adSizeColor);
		Drawable highlightedDrawable = DrawableUtil.tintedDrawable(context, themeColorDrawable, R.style.WalletFragmentDefaultStyle, PorterDuff.Mode.OVERLAY);
		
		// Here the normal state is the theme color itself, where backgroundDrawable uses
		// transparency.
		int normalColor = context.getResources().getColor(adSizeTypedValue.resourceId);
		
		StateListDrawable backgroundDrawable = new StateListDrawable();
		// Same state order as backgroundDrawable, with the blended image in place of the
		// highlighted color.
		backgroundDrawable.addState(new int[] { state_focused, -state_enabled, state_pressed }, new ColorDrawable(normalColor));
		backgroundDrawable.addState(new int[] { state_focused, -state_enabled}, new ColorDrawable(normalColor));
		backgroundDrawable.addState(new int[] { state_focused, state_pressed }, highlightedDrawable);//Filtered, touched
		backgroundDrawable.addState(new int[] { -state_focused, state_pressed }, highlightedDrawable);//Not filtered, touched
		backgroundDrawable.addState(new int[] { state_focused }, highlightedDrawable);//Filtered, not touched
		backgroundDrawable.addState(new int[] {}, new ColorDrawable(normalColor));//Else
		
		return backgroundDrawable;
	}

}
