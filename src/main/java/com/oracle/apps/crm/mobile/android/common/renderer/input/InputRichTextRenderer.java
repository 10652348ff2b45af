/*
 * Reuses the text renderer unchanged for rich text components.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import com.oracle.apps.crm.mobile.android.common.component.input.InputRichTextComponent;

public class InputRichTextRenderer<C extends InputRichTextComponent> extends InputTextRenderer<C>
{

}
