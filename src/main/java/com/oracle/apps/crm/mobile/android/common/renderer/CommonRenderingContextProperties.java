/*
 * Holds string keys and values for rendering context properties as static fields that any class
 * can read or reassign.
 */
package com.oracle.apps.crm.mobile.android.common.renderer;

/**
 * Rendering context keys are defined here
 * 
 *
 */
public class CommonRenderingContextProperties {
	/**
	 * Key whose values are the importance_value_ strings below, grouped by primary, secondary,
	 * disabled and actionable variants.
	 */
	public static String importance_key = "importance";
	public static String importance_value_primary = "importance_primary";
	public static String importance_value_primary_selectlist = "importance_primary_selectlist";
	public static String importance_value_secondary = "importance_secondary";
	public static String importance_value_primary_disabled = "importance_primary_disabled";
	public static String importance_value_secondary_disabled = "importance_secondary_disabled";
	public static String importance_value_actionable = "importance_actionable";//primary actionable
	public static String importance_value_nameicon_enabled = "importance_nameicon_enabled";//name + icon, all enabled
	
	/**
	 * Each render mode key is followed by the values declared for it; query_render_mode has two,
	 * bar and full view.
	 */
	public static String input_render_mode = "input_render_mode";
	public static String input_render_mode_no_labels = "input_render_mode_no_labels";
	
	public static String query_render_mode = "query_render_mode";
	public static String query_render_mode_bar = "query_render_mode_bar";
	public static String query_render_mode_full_view = "query_render_mode_full_view";
	
	/**
	 * Standalone keys with no predefined values here.
	 */
	public static String is_actionable_key = "actionable";
	public static String hint_key = "hint";
	public static String upperbound_key = "upperbound";
}
