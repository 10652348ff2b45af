/*
 * Renders an audio input as a 128 dp tappable image that opens a source-choice dialog: record with
 * the microphone, or pick from the device's audio library. Choosing to record creates a temp .m4a
 * file and shows a recorder dialog. Its start and pause buttons drive a MediaRecorder and an
 * on-screen mm:ss timer, and OK stores that file as the component's value. Picking launches a
 * system picker with request code 400. An observer on the activity's result observable, replaced
 * on each render, turns the returned content URI into a file path and stores that file. The
 * recorder, the timer fields and the current file are instance state shared by the dialog
 * callbacks, so a new recording replaces the file and recorder of the previous one.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.OnActivityResultData;
import com.oracle.apps.crm.mobile.android.common.component.input.InputAudioComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * InputAudioRenderer is the class to rendering a InputAudioComponent into views.
 **/
public class InputAudioRenderer<C extends InputAudioComponent> extends InputRenderer<C> {

    /**
     * Observer registered by the latest render; kept so the next render can unregister it before
     * adding its own.
     */
    private Observer _onActivityResultObserver = null;
    /**
     * Tags the picker launch so the result observer can ignore results for other requests.
     */
    private static final int AUDIO_GALLERY_REQUEST_CODE = 400;
    /**
     * Target of the current recording; created when "record" is chosen and read by startRecording
     * and the OK button.
     */
    private File _audioFile = null;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaRecorder media_recorder;
    private TextView timerValue;
    private long startTime = 0L;
    /**
     * Created with the no-argument constructor, so timer updates run on the looper of the thread
     * that constructed the renderer.
     */
    private Handler customHandler = new Handler();
    /**
     * Milliseconds since the latest start tap, recomputed on each timer tick.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Row of the source-choice dialog. ArrayAdapter shows the text returned by toString, and icon
     * is a drawable resource id drawn beside it.
     */
    public static class Item {
        public final String text;
        public final int icon;
        /**
         * The Integer icon is unboxed into the int field, so passing null throws
         * NullPointerException.
         */
        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Adapter of the source-choice dialog: each row shows its item's icon to the left of its text.
     */
    static ListAdapter itemAdapter(final Context context, final Item[] items) {
        return new ArrayAdapter<Item>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                // Converts 5 dp to pixels, rounding to the nearest pixel; at density 2.0 this is 5
                // * 2.0 + 0.5 = 10.5, truncated to 10 px.
                int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);
                return v;
            }
        };
    }

    @Override
    protected void renderInput(final C component, final Canvas canvas, RenderingContext renderingContext) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(canvas.getContext(), 128), DisplayUtil.dipToPx(canvas.getContext(),128));
        LayoutInflater inflater = LayoutInflater.from(canvas.getContext());
        QuickContactBadge image = (QuickContactBadge) inflater.inflate(R.layout.image, null);
        image.setLayoutParams(lp);
        image.setImageResource(com.google.android.gms.R.drawable.common_plus_signin_btn_text_light_focused);
        PackageManager pm = canvas.getContext().getPackageManager();
        // The microphone feature decides the list: with a microphone, "record" sits at index 0 and
        // the library at index 1; without one, only the library row exists.
        final boolean micPresent = pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        final ListAdapter adapter;
        if (micPresent) {
            final Item[] items = {
                new Item(StringUtil.getString(R.string.record), android.R.drawable.ic_btn_speak_now),
                new Item(StringUtil.getString(R.string.gallery_audio), com.google.android.gms.R.drawable.common_plus_signin_btn_icon_dark_disabled)
            };
            adapter = itemAdapter(canvas.getContext(), items);
        } else {
            final Item[] items = {
                new Item(StringUtil.getString(R.string.gallery_audio), com.google.android.gms.R.drawable.common_plus_signin_btn_icon_dark_disabled)
            };
            adapter = itemAdapter(canvas.getContext(), items);
        }
        final ListAdapter adapter1 = adapter;
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(canvas.getContext());
                // The meaning of which follows the item list built above, so the two lists and
                // this handler must change together.
                builder.setAdapter(adapter1, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (micPresent) {
                            // With a microphone present, both choices need the microphone
                            // permission setting; when it is false, the tap does nothing.
                            if (Settings.getCurrentInstance().getMicrophonePermission()) {
                                if (which == 0) {
                                    File recordingDirectory = Environment.getExternalStorageDirectory();
                                    try {
                                        // Each recording goes to a new uniquely named .m4a file in
                                        // external storage; if creation fails no recorder is
                                        // shown.
                                        _audioFile = File.createTempFile("Recording", ".m4a", recordingDirectory);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    // The dialog is not cancelable, so it closes only through OK
                                    // or Cancel, and both stop any running recording and timer
                                    // first. OK then stores the current temp file on the
                                    // component, while Cancel leaves the component unchanged.
                                    AlertDialog.Builder recorder = new AlertDialog.Builder(canvas.getContext())
                                        .setTitle(StringUtil.getString(R.string.recorder))
                                        .setView(_recorder(canvas.getContext(), component))
                                        .setPositiveButton(StringUtil.getString(R.string.command_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                stopRecording();
                                                _attachAudio(component);
                                            }
                                        })
                                        .setNegativeButton(StringUtil.getString(R.string.command_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                stopRecording();
                                            }
                                        })
                                        .setCancelable(false);
                                    recorder.show();
                                } else {
                                    Intent audioPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                                    // The result comes back through the activity's result
                                    // observable and is handled by the observer registered below.
                                    canvas.getActivity().startActivityForResult(audioPickerIntent, AUDIO_GALLERY_REQUEST_CODE);
                                }
                            }
                        } else {
                            // Without a microphone, the library choice is gated by the storage
                            // permission setting instead.
                            if (Settings.getCurrentInstance().getStoragePermission()) {
                                Intent audioPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                                canvas.getActivity().startActivityForResult(audioPickerIntent, AUDIO_GALLERY_REQUEST_CODE);
                            }
                        }
                    }
                });

                builder.show();
            }
        });

        final C final_component = component;

        canvas.getView().addView(image);

        // Removing the previous observer keeps repeated renders from stacking handlers that would
        // each set the value.
        if (_onActivityResultObserver != null) {
            canvas.getActivity().getOnActivityResultObservable().deleteObserver(_onActivityResultObserver);
        }
        _onActivityResultObserver = new Observer() {
            public void update(Observable o,
                               Object arg) {
                OnActivityResultData data = (OnActivityResultData) arg;
                int request_code;
                int result_code;
                Intent result_intent;
                if (data != null) {
                    request_code = data.getRequestCode();
                    result_code = data.getResultCode();
                    result_intent = data.getIntent();

                    // Only OK results for this request code are handled; cancelled picks and other
                    // requests fall through.
                    if (request_code == AUDIO_GALLERY_REQUEST_CODE && result_code == Activity.RESULT_OK) {
                        // MEDIA GALLERY
                        try {

                            // A missing intent or a null path throws inside this try and is only
                            // logged, leaving the value unchanged.
                            String audio_file_path = _getRealPathFromURI(canvas.getContext(), result_intent.getData());
                            File audio_file = new File(audio_file_path);

                            if (audio_file != null) {
                                final_component.setValue(audio_file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        };
        canvas.getActivity().getOnActivityResultObservable().addObserver(_onActivityResultObserver);
    }

    /**
     * Resolves a content URI to a filesystem path by querying its DATA column and reading the
     * first row. Calling loadInBackground directly runs the query on the calling thread. With no
     * rows, moveToFirst returns false and getString throws, which the caller's catch logs.
     */
    private String _getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Records microphone input as AAC in an MPEG-4 container, written to _audioFile. The setters
     * run in the order MediaRecorder requires before prepare: source, format, encoder, file.
     */
    public void startRecording()  {
        media_recorder = new MediaRecorder();

        media_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        media_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        media_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        media_recorder.setOutputFile(_audioFile.getAbsolutePath());

        try {
            media_recorder.prepare();
            media_recorder.start();
        } catch (IllegalStateException e) {
            // On failure the recorder is released and nulled, so stopRecording later skips stop().
            e.printStackTrace();
            media_recorder.release();
            media_recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            media_recorder.release();
            media_recorder = null;
        }

    }


    /**
     * Safe to call when nothing is recording; the timer stops, and the recorder is released and
     * nulled so a later start builds a new one.
     */
    private void stopRecording() {
        customHandler.removeCallbacks(updateTimerThread);
        if (null != media_recorder) {
            media_recorder.stop();
            media_recorder.release();
            media_recorder = null;
        }
    }

    /**
     * Wraps the current temp file's path in a new File and sets it as the value. If _audioFile is
     * null, getAbsolutePath throws, the exception is logged, and the value is left unchanged.
     */
    private void _attachAudio(InputAudioComponent component) {
        File audio_file = null;
        try {
            audio_file = new File(_audioFile.getAbsolutePath());
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (audio_file != null) {
            component.setValue(audio_file);
        }
    }

    /**
     * Builds the recorder view with its timer label reset to 00:00 and start and pause buttons
     * that swap visibility, so only one shows at a time. It also stores the label in timerValue
     * for the timer runnable.
     */
    private View _recorder(Context context, InputAudioComponent component) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.audio_recorder, null);
        timerValue = (TextView) layout.findViewById(R.id.timerValue);
        // Set time to 00:00
        timerValue.setText("" + String.format("%02d", 0) + ":" + String.format("%02d", 0));
        final Button startRecording = (Button) layout.findViewById(R.id.startButton);
        final Button stopRecording = (Button) layout.findViewById(R.id.pauseButton);

        startRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each start zeroes the accumulated time, so the timer counts from zero for every
                // new recording. The timer is posted before the recorder starts.
                timeSwapBuff = 0L;
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                stopRecording.setVisibility(View.VISIBLE);
                startRecording.setVisibility(View.GONE);
                startRecording();
            }
        });

        stopRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                timeSwapBuff += timeInMilliseconds;
                customHandler.removeCallbacks(updateTimerThread);
                stopRecording.setVisibility(View.GONE);
                startRecording.setVisibility(View.VISIBLE);
                stopRecording();
            }
        });

        return layout;
    }

    /**
     * Recomputes the elapsed time, shows it as mm:ss, and reposts itself with no delay until
     * removeCallbacks stops it. For example, 125000 ms gives secs 125, then mins 2 and secs 5,
     * shown as "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;

            timerValue.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

}
