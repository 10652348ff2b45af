/*
 * Renders an output text component as a TextView on the canvas, styled from the rendering
 * context's "importance" and "actionable" properties. The text comes from the component value.
 * When the component has a label and no value, the text falls back to the hint (only if
 * actionable) or to an empty string. With no label and no value, nothing is drawn. For the primary
 * importances, and whenever name icons are enabled in LocalStorage or the importance asks for
 * them, a round initials drawable is added to the canvas ahead of the text. The nameicon_enabled
 * importance instead inflates a relative layout and moves its icon, label and text views onto the
 * canvas one by one.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.output;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.output.OutputTextComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class OutputTextRenderer<C extends OutputTextComponent> extends OutputRenderer<C> {
    @Override
    protected void renderOutput(
            C component,
            Canvas canvas,
            RenderingContext renderingContext
    ) {

        String text = null;
        // A missing flag (null) counts as not actionable, so the hint fallback and red text below
        // apply only when the property is explicitly true.
        final Boolean isActionableValue = (Boolean) renderingContext.getProperties().get(CommonRenderingContextProperties.is_actionable_key);
        final boolean isActionable;
        //initial rendering
        if (isActionableValue != null && isActionableValue) {
            isActionable = true;
        } else {
            isActionable = false;
        }
        // A null value survives this block only when the label is also null; a labelled component
        // always gets at least an empty string, so its row is still laid out.
        text = component.getValue();
        if (component.getLabel() != null) {
            if (text == null) {
                if (isActionable) {
                    text = (String) renderingContext.getProperties().get(CommonRenderingContextProperties.hint_key);
                }
                if (text == null) {
                    text = "";
                }
            }
        }
        // Reached with null only for an unlabelled component without a value, in which case
        // nothing at all is added to the canvas.
        if (text != null) {

            //initial rendering
            TextView textView = new TextView(canvas.getContext());
            LinearLayout.LayoutParams textViewLayout = null;
            LinearLayout.LayoutParams linearTextLayout = null;

            // These primary colour and base size are defaults; the secondary and disabled
            // branches, and the actionable check further down, overwrite them.
            textView.setTextColor(canvas.getContext().getResources().getColorStateList(R.color.primary_text_color_selector));
            // The size is in raw pixels, taken from a default EditText so output text matches the
            // input text size of the current theme.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getTextSize(canvas.getContext()));
            String importance = (String) renderingContext.getProperties().get(CommonRenderingContextProperties.importance_key);

            // Each importance value selects one branch; an unknown or missing importance keeps the
            // default colour and size with no margins or icon.
            if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_primary)) {

                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {
                    //Layout params to indent output text name from left boundary.
                    textViewLayout = (LinearLayout.LayoutParams) canvas.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Margins are raw pixels, not dp: 50 left and 50 top, so their on-screen size
                    // varies with screen density.
                    textViewLayout.setMargins(50, 50, 0, 0);
                    textView.setLayoutParams(textViewLayout);
                }
                textView.setTypeface(null, Typeface.BOLD);
                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {
                    // Builds initials from the first character of each space-separated word,
                    // stopping at two, e.g. "open sales order" gives "os". Consecutive or leading
                    // spaces produce empty tokens, which the check below skips.
                    String[] strArray = text.split(" ");

                    StringBuilder builder = new StringBuilder();
                    for (String s : strArray) {
                        try {
                            if (s != null && s != "" && !s.equals("") && !s.isEmpty()) {
                                builder.append(s.charAt(0));
                            }
                            if (builder.length() == 2) {
                                break;
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                    String cardName = builder.toString();

                    // The string is empty when the text is empty or only spaces, and then no icon
                    // is added.
                    if (!cardName.isEmpty()) {
                        TextDrawable cardDrawable = TextDrawable.builder()
                                .buildRound(cardName, Color.LTGRAY);
                        ImageView textDrawableImage = new ImageView(canvas.getContext());
                        // A fixed 150 by 150 pixel icon, added to the canvas before the text view
                        // so it comes first in the canvas order.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
                        textDrawableImage.setLayoutParams(layoutParams);
                        textDrawableImage.setImageDrawable(cardDrawable);
                        canvas.getView().addView(textDrawableImage);
                    }
                }
            } else if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_secondary)) {

                //Layout params to indent label from left boundary.
                linearTextLayout = (LinearLayout.LayoutParams) canvas.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // With name icons on, the 200 pixel left indent is wider than the 150 pixel icon
                // used by the primary rows.
                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {
                    //Layout params to indent output text name from left boundary.
                    linearTextLayout.setMargins(200, 0, 0, 0);
                }
                textView.setLayoutParams(linearTextLayout);
                textView.setTextColor(canvas.getContext().getResources().getColorStateList(R.color.secondary_text_color_selector));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * (float) 0.85));

            } else if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_primary_disabled)) {

                // Same margin and initials handling as the primary branch; only the disabled
                // colour differs, and it is applied after the icon is added.
                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {
                    //Layout params to indent output text name from left boundary.
                    textViewLayout = (LinearLayout.LayoutParams) canvas.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    textViewLayout.setMargins(50, 50, 0, 0);
                    textView.setLayoutParams(textViewLayout);
                }

                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {

                    String[] strArray = text.split(" ");

                    StringBuilder builder = new StringBuilder();
                    for (String s : strArray) {
                        try {
                            if (s != null && s != "" && !s.equals("") && !s.isEmpty()) {
                                builder.append(s.charAt(0));
                            }
                            if (builder.length() == 2) {
                                break;
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                    String cardName = builder.toString();

                    if (!cardName.isEmpty()) {
                        TextDrawable cardDrawable = TextDrawable.builder()
                                .buildRound(cardName, Color.LTGRAY);
                        ImageView textDrawableImage = new ImageView(canvas.getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
                        textDrawableImage.setLayoutParams(layoutParams);
                        textDrawableImage.setImageDrawable(cardDrawable);
                        canvas.getView().addView(textDrawableImage);
                    }
                }
                textView.setTextColor(canvas.getContext().getResources().getColorStateList(R.color.primary_text_disabled_color_selector));
                textView.setTypeface(null, Typeface.BOLD);
            } else if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_secondary_disabled)) {

                //Layout params to indent label from left boundary.
                linearTextLayout = (LinearLayout.LayoutParams) canvas.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if (LocalStorage.getCurrentInstance().isNameIconEnabled()) {
                    //Layout params to indent output text name from left boundary.
                    linearTextLayout.setMargins(200, 0, 0, 0);
                }
                textView.setLayoutParams(linearTextLayout);
                textView.setTextColor(canvas.getContext().getResources().getColorStateList(R.color.secondary_text_disabled_color_selector));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * (float) 0.85));

            } else if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_nameicon_enabled)) {

                // Replaces the TextView created above with the layout's own text view, so the
                // earlier colour and size settings do not carry over to it.
                LayoutInflater inflater = LayoutInflater.from(canvas.getContext());
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.output_relative, null);
                textView = (TextView) layout.findViewById(R.id.outputtext);
                RelativeLayout.LayoutParams relativeTextViewLayout = (RelativeLayout.LayoutParams) canvas.createLayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Margins of 120 left and 40 top in pixels place the text to the right of the 100
                // pixel icon set below.
                relativeTextViewLayout.setMargins(120, 40, 0, 0);
                textView.setLayoutParams(relativeTextViewLayout);
                String[] strArray = text.split(" ");

                StringBuilder builder = new StringBuilder();
                for (String s : strArray) {
                    try {
                        if (s != null && s != "" && !s.equals("") && !s.isEmpty()) {
                            builder.append(s.charAt(0));
                        }
                        if (builder.length() == 2) {
                            break;
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                String cardName = builder.toString();

                if (!cardName.isEmpty()) {
                    TextDrawable cardDrawable = TextDrawable.builder()
                            .buildRound(cardName, Color.LTGRAY);

                    ImageView textDrawableImage = (ImageView) layout.findViewById(R.id.nameIcon);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
                    params.setMargins(0, 0, 0, 0);
                    textDrawableImage.setLayoutParams(params);
                    textDrawableImage.setImageDrawable(cardDrawable);
                    // A view that still has a parent cannot be added to another ViewGroup without
                    // Android throwing, so each view is detached from the inflated layout first.
                    if (textDrawableImage.getParent() != null) {
                        ((ViewGroup) textDrawableImage.getParent()).removeView(textDrawableImage);
                    }
                    canvas.getView().addView(textDrawableImage);
                }
                TextView labelTextView = (TextView) layout.findViewById(R.id.label);
                RelativeLayout.LayoutParams labelViewTextLayout = (RelativeLayout.LayoutParams) canvas.createLayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                labelViewTextLayout.setMargins(120, 0, 0, 10);
                labelTextView.setLayoutParams(labelViewTextLayout);
                // The label row is hidden with GONE when there is no label, so it takes no space.
                String labelText = component.getLabel();
                if (labelText != null) {
                    labelTextView.setText(labelText);
                    labelTextView.setVisibility(View.VISIBLE);
                } else {
                    labelTextView.setVisibility(View.GONE);
                }
                if (labelTextView.getParent() != null) {
                    ((ViewGroup) labelTextView.getParent()).removeView(labelTextView);
                }
                canvas.getView().addView(labelTextView);
            } else if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_primary_selectlist)) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            // Actionable text is forced to red whatever colour the importance branch chose.
            if (isActionable) {
                TypedValue value = new TypedValue();
                canvas.getContext().getTheme().resolveAttribute(com.google.android.gms.R.attr.colorScheme, value, true);
                textView.setTextColor(Color.RED);

            }
            // Without wrap the text stays on one line and is cut with a trailing ellipsis.
            if (component.getWrap()) {
                textView.setSingleLine(false);
            } else {
                // turn wrap off and force long text to be clipped
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }

            Spanned spannedContent = Html.fromHtml(text);
            textView.setText(spannedContent, TextView.BufferType.SPANNABLE);
            textView.setText(text);
            // The text view is always added last, after any icon and label. In the nameicon case
            // it must first leave the inflated layout for the same reason as the icon.
            if (importance != null && importance.equals(CommonRenderingContextProperties.importance_value_nameicon_enabled)) {
                if (textView.getParent() != null) {
                    ((ViewGroup) textView.getParent()).removeView(textView);
                }
                canvas.getView().addView(textView);
            } else {
                canvas.getView().addView(textView);
            }
        }
    }

    /**
     * Creates a throwaway EditText on every call and returns its default text size in pixels for
     * this context's theme.
     */
    private float _getTextSize(Context context) {
        EditText editText = new EditText(context);
        float textSize = editText.getTextSize();
        return textSize;
    }
}
