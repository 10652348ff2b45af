/*
 * Reuses the text area renderer unchanged for rich text area components.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import com.oracle.apps.crm.mobile.android.common.component.input.InputRichTextAreaComponent;

public class InputRichTextAreaRenderer<C extends InputRichTextAreaComponent> extends InputTextAreaRenderer<C>
{

}
