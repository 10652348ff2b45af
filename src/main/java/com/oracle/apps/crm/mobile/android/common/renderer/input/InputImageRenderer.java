package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.QuickContactBadge;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.OnActivityResultData;
import com.oracle.apps.crm.mobile.android.common.component.input.InputImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.renderer.input.InputAudioRenderer.Item;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * InputImageRenderer is the class to rendering a InputImageComponent into views: the component's
 * image, which a tap replaces with a photo from the camera or the gallery.
 **/
public class InputImageRenderer<C extends InputImageComponent> extends InputRenderer<C> {

    /**
     * Replaced on every render so that only one result observer from this renderer stays
     * registered with the activity.
     */
    private Observer _onActivityResultObserver = null;
    private static final int IMAGE_CAMERA_REQUEST_CODE = 500;
    private static final int IMAGE_GALLERY_REQUEST_CODE = 501;

    @Override
    protected void renderInput(final C component, final Canvas canvas, RenderingContext renderingContext) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(canvas.getContext(), 128), DisplayUtil.dipToPx(canvas.getContext(),128));
        LayoutInflater inflater = LayoutInflater.from(canvas.getContext());
        final QuickContactBadge image = (QuickContactBadge) inflater.inflate(R.layout.image, null);
        image.setLayoutParams(lp);
        image.setImageResource(android.R.drawable.ic_menu_gallery);
        _showImage(image, component);
        final Item[] items = {
            new Item(StringUtil.getString(R.string.camera), android.R.drawable.ic_menu_camera),
            new Item(StringUtil.getString(R.string.gallery), android.R.drawable.ic_menu_gallery)
        };
        final ListAdapter adapter = InputAudioRenderer.itemAdapter(canvas.getContext(), items);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(canvas.getContext());
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The manifest asks for the camera permission, so the capture intent
                            // is refused until the user has allowed it.
                            if (Settings.getCurrentInstance().getCameraPermission()) {
                                canvas.getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_CAMERA_REQUEST_CODE);
                            }
                        } else {
                            Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            canvas.getActivity().startActivityForResult(imagePickerIntent, IMAGE_GALLERY_REQUEST_CODE);
                        }
                    }
                });

                builder.show();
            }
        });

        canvas.getView().addView(image);

        if (_onActivityResultObserver != null) {
            canvas.getActivity().getOnActivityResultObservable().deleteObserver(_onActivityResultObserver);
        }
        _onActivityResultObserver = new Observer() {
            public void update(Observable o,
                               Object arg) {
                OnActivityResultData data = (OnActivityResultData) arg;
                if (data != null && data.getResultCode() == Activity.RESULT_OK) {
                    try {
                        Bitmap bitmap = null;
                        if (data.getRequestCode() == IMAGE_CAMERA_REQUEST_CODE) {
                            // Without an output URI the camera hands back its photo as a bitmap
                            // in the "data" extra.
                            bitmap = (Bitmap) data.getIntent().getExtras().get("data");
                        } else if (data.getRequestCode() == IMAGE_GALLERY_REQUEST_CODE) {
                            InputStream is = canvas.getContext().getContentResolver().openInputStream(data.getIntent().getData());
                            try {
                                bitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        }
                        if (bitmap != null) {
                            component.setValue(bitmap);
                            _showImage(image, component);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        canvas.getActivity().getOnActivityResultObservable().addObserver(_onActivityResultObserver);
    }

    /**
     * Shows the component's image when it is at hand (the chosen photo, or a cached one); the
     * badge otherwise keeps its placeholder.
     */
    private void _showImage(QuickContactBadge image, InputImageComponent component) {
        ImageLoader loader = component.getImage() != null ? component.getImage().getSource() : null;
        if (loader != null && loader.isAvailable()) {
            image.setImageDrawable(loader.getImage());
        }
    }
}
