/*
 * Reuses the text output rendering unchanged, narrowing the component type to rich text
 * components.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.output;

import com.oracle.apps.crm.mobile.android.common.component.output.OutputRichTextComponent;

public class OutputRichTextRenderer<C extends OutputRichTextComponent> extends OutputTextRenderer<C>
{
}
