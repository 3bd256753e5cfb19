/*
 * Shows six voice presets in a list and plays or saves the recording at
 * /AudioRecorder/myvoice.wav. Tapping a row wires that row's play and save buttons. Play reads the
 * whole file into music once, then writes those bytes to a fresh AudioTrack at the row's sample
 * rate, so a higher rate plays the same bytes faster and higher. Save copies the recording under a
 * typed name. The file, the bytes, the current track and program_status are shared by every play.
 */
package com.zalnetor.girlvoicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceChange extends AppCompatActivity {
    VoiceListAdapter voiceListAdapter;
    LinearLayout layout,layout1,strip,strip1;
    byte[] music;
    private AlertDialog alertDialog;
    File file;
    protected ImageView play,  save;
    String savename;
    String[] names = { "Baby","10 Years girl",
            "16 Years girl", "25 Years girl",
            "35 Years girl","Original Voice" };
    Utilityadds uds=new Utilityadds();
    /**
     * Overwritten with the chosen preset's rate on each play; the initial value is only a
     * placeholder until then.
     */
    int sampleRate =11025;

    /** Plays the recorded voice at the chosen sample rate */
    private AudioTrack at;
    private int minBufferSize;

    ListView listView;
    ListView mainListView;
    boolean clicked_list_item = false;
    /**
     * Zero means the recording has not been loaded into music yet; PlayFile sets it to one after
     * the first successful open.
     */
    int program_status = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_change);

        // Each of the two containers receives a strip from the helper before its matching banner
        // call.
        layout =(LinearLayout) findViewById(R.id.admob);
        strip=uds.layout_strip(this);
        layout.addView(strip);
        uds.AdMobBanner1(this);

        layout1 =(LinearLayout) findViewById(R.id.admob1);
        strip1=uds.layout_strip(this);
        layout1.addView(strip1);
        uds.AdMobBanner(this);

        listView = (ListView) findViewById(R.id.recordings);
        // The same path is used by PlayFile and as the copy source in saveAudieo.
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.wav");
        voiceListAdapter = new VoiceListAdapter(VoiceChange.this, names);
        listView.setAdapter(voiceListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The buttons get their listeners only when the row itself is tapped, so a row's
                // buttons do nothing until that first tap.
                view.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position picks the rate: row 0 "Baby" plays at 16500 Hz, row 5
                        // "Original Voice" at 11022 Hz.
                        boolean played = PlayFile(frequencyes[position]);
                        Toast.makeText(VoiceChange.this, played ? "played" : "no recording found", Toast.LENGTH_SHORT).show();
                    }
                });
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view with id delete opens the save dialog, and the row position
                        // becomes part of the saved file name.
                        saveAudieo(position);
                    }
                });
            }
        });

    }
    /**
     * Indexed in step with names; both hold six entries, and the adapter shows one row per name.
     */
    Integer[] frequencyes = { 16500,15000,12896,11999,10555,11022};



    /**
     * Shows a full-screen dialog asking for a name and copies the recording when yes is pressed
     * with non-empty text.
     */
    void saveAudieo(final int position) {
        final Dialog dialog = new Dialog(VoiceChange.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.savedialog);

        TextView yes =(TextView)dialog.findViewById(R.id.yes);
        final EditText content=(EditText)dialog.findViewById(R.id.content1);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savename=content.getText().toString().trim();
                // A blank or whitespace-only name leaves the dialog open with a toast.
                if(savename.length()>0) {
                    SimpleDateFormat sf=new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    String timeStamp = sf.format(new Date());

                    try {
                        // The name joins the digits with no separator: position 2, name "test" and
                        // stamp S give "2testS.pcm" in /GirlVoiceChanger.
                        File fl = new File(Environment.getExternalStorageDirectory(), "/GirlVoiceChanger/"+position+savename+ timeStamp +".pcm");
                        copyFile(file,fl);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"could not save",Toast.LENGTH_SHORT).show();
                    }

                    // Runs after a failed copy as well, so the dialog closes either way once a
                    // name was given.
                    dialog.dismiss();
                    content.setText("");
                }
                else{
                    Toast.makeText(getApplicationContext(),"plaease enter name",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
        // The back key cannot close the dialog; the yes handler with a name is the only dismiss
        // here.
        dialog.setCancelable(false);
    }
    /**
     * Creates missing parent folders and the target, then copies every byte of the source over a
     * channel; FileOutputStream truncates any existing target first.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Starts at position 0 of the destination and asks for source.size() bytes.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Returns false only when the recording cannot be opened on a load attempt; otherwise it
     * starts playback and returns true.
     */
    public boolean PlayFile(int rate) {
        sampleRate = rate;
        // The file is read into music only on the first play that finds it; later plays reuse those
        // bytes, so a newer recording at the same path is not picked up until the activity is
        // recreated.
        if (program_status == 0) {
            program_status++;
            // Computed once for 8000 Hz and reused as the buffer size for every later rate.
            minBufferSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 8000));
            } catch (FileNotFoundException e) {
                // Nothing is recorded yet: read the file again on the next play.
                program_status = 0;
                return false;
            }

            // Sized from the file length, so the loop below fills at most that many bytes.
            music = new byte[(int) file.length()];
            int i = 0;
            try {
                // Reads one byte at a time until the stream reports nothing left; a failed single
                // read is skipped.
                while (dis.available() > 0) {
                    try {
                        music[i] = dis.readByte();
                        i++;
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A new track is created on every play; the previous one is stopped and released first.
        if (at != null) {
            at.release();
        }
        // Mono 16-bit streaming track at the preset rate, for example 12896 Hz for row 2.
        at = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                AudioTrack.MODE_STREAM);
        // Playback starts empty; in stream mode the bytes written afterwards are played as they
        // arrive.
        at.play();

        play_in_background(music);
        return true;
    }

    public void play_in_background(final byte[] music) {
        // Captured so the task writes to the track made for this call, not to whatever at holds
        // later.
        final AudioTrack track = at;
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The write blocks until all bytes are queued, which is why it runs off the UI
                // thread.
                track.write(music, 0, music.length);
                return null;
            }

            @Override
            protected void onPostExecute(String res) {

            }
        };
        asyncTask.execute();
    }

    public class VoiceListAdapter extends BaseAdapter {
        Activity activity;
        String[] filename;
        Context context;
        private String[] voiceNames;
        /**
         * Nine backgrounds, but with six names only the first six are used, one per row position.
         */
        Integer[] back={R.drawable.recordback1,R.drawable.recordback2,R.drawable.recordback3,R.drawable.recordback4,R.drawable.recordback5,
                R.drawable.recordback6,R.drawable.recordback7,R.drawable.recordback8,R.drawable.recordback9};
        public VoiceListAdapter(Context context, String[] voices) {
            this.context = context;
            voiceNames = voices;
        }

        @Override
        public int getCount() {
            return voiceNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions; callers use the position to index names and
            // frequencyes.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                // A recycled row view is reused as is, and only its background and label are set
                // again below.
                convertView = layout.inflate(R.layout.savedaudieolayout, null);
            }

            try{TextView name;

                name = (TextView) convertView.findViewById(R.id.name);
                RelativeLayout top_layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
                top_layout.setBackgroundResource(back[position]);
                // Reads the activity's names array, which is the same array passed in as voices.
                name.setText(names[position]);
            } catch (Exception e){
                // Any failure while filling the row shows a toast and still returns the row view.
                Toast.makeText(getApplicationContext(),"SomeThing Went Wrong Please Go back", Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

    }



}
