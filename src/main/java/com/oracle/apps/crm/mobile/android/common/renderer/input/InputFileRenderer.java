package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.OnActivityResultData;
import com.oracle.apps.crm.mobile.android.common.component.input.InputFileComponent;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * InputFileRenderer is the class to rendering a InputFileComponent into views: the file icon and
 * the chosen file's name, which a tap replaces through the system file picker.
 **/
public class InputFileRenderer<C extends InputFileComponent> extends InputRenderer<C> {

    /**
     * Replaced on every render so that only one result observer from this renderer stays
     * registered with the activity.
     */
    private Observer _onActivityResultObserver = null;
    private static final int FILE_PICKER_REQUEST_CODE = 600;

    @Override
    protected void renderInput(final C component, final Canvas canvas, RenderingContext renderingContext) {

        final TextView file = new TextView(canvas.getContext());
        file.setText(((InputFile) component.getValue()).getFileName());
        file.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file, 0, 0, 0);
        file.setGravity(Gravity.CENTER_VERTICAL);
        file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                canvas.getActivity().startActivityForResult(filePickerIntent, FILE_PICKER_REQUEST_CODE);
            }
        });

        canvas.getView().addView(file);

        if (_onActivityResultObserver != null) {
            canvas.getActivity().getOnActivityResultObservable().deleteObserver(_onActivityResultObserver);
        }
        _onActivityResultObserver = new Observer() {
            public void update(Observable o,
                               Object arg) {
                OnActivityResultData data = (OnActivityResultData) arg;
                if (data != null && data.getRequestCode() == FILE_PICKER_REQUEST_CODE && data.getResultCode() == Activity.RESULT_OK) {
                    try {
                        File picked = _copyToCache(canvas.getContext(), data.getIntent().getData());
                        component.setValue(picked);
                        file.setText(picked.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        canvas.getActivity().getOnActivityResultObservable().addObserver(_onActivityResultObserver);
    }

    /**
     * The picker hands back a content URI, while the component uploads a File: the content is
     * copied into the cache directory under its display name (its last path part only).
     */
    private File _copyToCache(Context context, Uri contentUri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(contentUri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        String name;
        try {
            cursor.moveToFirst();
            name = cursor.getString(0);
        } finally {
            cursor.close();
        }
        File file = new File(context.getCacheDir(), new File(name).getName());
        InputStream is = resolver.openInputStream(contentUri);
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            for (int r = is.read(buffer); r != -1; r = is.read(buffer)) {
                os.write(buffer, 0, r);
            }
        } finally {
            is.close();
            os.close();
        }
        return file;
    }
}
