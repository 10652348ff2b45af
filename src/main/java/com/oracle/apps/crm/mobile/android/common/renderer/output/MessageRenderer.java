/*
 * Renders a message component as an inflated banner appended to the canvas, with a background
 * color and icon chosen by message type. The main text shows the message, or the detail when there
 * is no message, and each tap on the banner shows or hides the detail line. Nothing is drawn when
 * the canvas is null.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.output;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.output.MessageComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class MessageRenderer<C extends MessageComponent> extends CommonRenderer<C>
{
    @Override
    public void render(final C component, Canvas canvas, RenderingContext context)
    {
        super.render(component, canvas, context);

        if (canvas != null)
        {
            LinearLayout root = (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.message, null);
            root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            canvas.getView().addView(root);

            ImageView icon = (ImageView) root.findViewById(R.id.icon);

            // Info, warning and error each set their own background and show the icon; none and
            // any other type get a fallback background and remove the icon from the layout.
            switch (component.getMessageType())
            {
                case info:
                    root.setBackgroundColor(Color.rgb(28,137, 253));
                    icon.setImageResource(com.google.android.gms.R.drawable.common_google_signin_btn_text_light_pressed);
                    icon.setVisibility(View.VISIBLE);
                    break;
                case warning:
                    root.setBackgroundColor(Color.rgb(235, 171, 0));
                    icon.setImageResource(R.drawable.ic_warning_light);
                    icon.setVisibility(View.VISIBLE);
                    break;
                case error:
                    root.setBackgroundColor(Color.rgb(235,0,0));
                    icon.setImageResource(com.google.android.gms.R.drawable.common_google_signin_btn_text_dark_normal);
                    icon.setVisibility(View.VISIBLE);
                    break;
                case none:
                default:
                    root.setBackgroundColor(Color.rgb(200,200,200));
                    icon.setVisibility(View.GONE);
                    break;
            }

            TextView message = (TextView) root.findViewById(R.id.message);

            // Message wins over detail: message null with detail "Disk full" shows "Disk full", a
            // message of "Save failed" shows that whatever the detail, and with both null the text
            // is empty.
            String text = (component.getDetail() != null) ? component.getDetail() : "";

            text = (component.getMessage() != null) ? component.getMessage() : text;

            message.setText(text);

            final TextView detail = (TextView) root.findViewById(R.id.detail);
            // The detail is set unconditionally, so a null detail leaves the detail view empty
            // when it is shown.
            detail.setText(component.getDetail());

            root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggles only between GONE and VISIBLE; a detail in any state other than
                    // GONE, including INVISIBLE, is hidden by the tap.
                    detail.setVisibility((detail.getVisibility()==View.GONE) ? View.VISIBLE: View.GONE);
                }
            });
        }
    }
}
