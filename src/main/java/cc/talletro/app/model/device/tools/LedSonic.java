/*
 * Drives a light from microphone loudness: open starts an AMR recording to external storage and a
 * background thread that, about every 150 ms, sends a fixed command to the light, reads the
 * recorder's peak amplitude and posts message 1 to a handler. The handler runs sendLightLevel,
 * which compares each peak with the previous one and sends a brightness from 200 to 250 to the
 * WL_90_Light_Led. RECODE_STATE is shared by these threads: open sets it to recording only after
 * the recorder starts, and close clears it before stopping the recorder, interrupting the thread
 * and deleting the recordings.
 */
package cc.talletro.app.model.device.tools;

import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.talletro.app.model.device.impls.controlable.WL_90_Light_Led;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LedSonic {
    private AudioRecorder audioRecorder;
    /* 正在录音 */
    private int RECORD_ING = 1;
    /** 完成录音 */
    private int RECODE_ED = 2;
    /** 录音的状态 */
    private int RECODE_STATE = 0;
    private Dialog dialog;
    private Thread recordThread;



    /**
     * Latest peak, written by the sampling thread and read by sendLightLevel; pVoiceValue keeps
     * the previous sample and is not reset by close, so it carries over into the next open.
     */
    private double voiceValue = 0;
    private double pVoiceValue = 0;
    private double maxVoiceValue=500;
    private double minVoiceValue=300;
    

    int lightProgress=2;

    private WL_90_Light_Led led;

    private String date = "";
    private Runnable samplingTask = new Runnable() {
        public void run() {


            // The loop ends once close changes RECODE_STATE; close's interrupt cuts the sleep
            // short, the catch absorbs it and the condition is then rechecked.
            while (RECODE_STATE == RECORD_ING) {
                try {
                    // The same fixed command, built from "2" and add0(3), is sent on every pass
                    // before sleeping, whatever the measured volume.
                    led.createControlOrSetDeviceSendData(1, 2+""+WL_90_Light_Led.add0(3),false);
                    Thread.sleep(150);
              	 	// Checked again because close may stop and release the recorder during the
              	 	// sleep; during the read, the read throws IllegalStateException instead.
              	 	if (RECODE_STATE == RECORD_ING) {
                        // MediaRecorder.getMaxAmplitude returns the peak since its previous call,
                        // so each value is the peak of roughly the last 150 ms window.
                        voiceValue = audioRecorder.getAmplitude();
                        if (voiceValue>maxVoiceValue) {
                            maxVoiceValue=voiceValue;
                        }
                        if (voiceValue<minVoiceValue) {
                            minVoiceValue=voiceValue;
                        }
                        // handler is created with this Runnable, so it belongs to the looper of
                        // the thread that constructs LedSonic; sendLightLevel runs there, not on
                        // this thread.
                        handler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException | IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                audioRecorder.stop();
                                voiceValue = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        sendLightLevel();
                        break;

                }
            }
        };
    };

    public LedSonic(WL_90_Light_Led led){
    	this.led = led;
    }

    public void open(){

    	// Ignored while already recording, so a second open neither restarts the recorder nor
    	// starts another sampling thread.
    	if (RECODE_STATE != RECORD_ING) {
			
			// The timestamp contains no dot, so sanitizePath turns it into external storage /my/
			// plus the timestamp plus .amr.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-HH-mm-ss",Locale.getDefault());
			this.date = dateFormat.format(new Date());

			audioRecorder = new AudioRecorder(this.date);
			try {
				audioRecorder.start();
				// State is set only after start succeeds and before the thread starts, because the
				// sampling loop exits at once unless it sees recording; if start throws, neither
				// is changed.
				RECODE_STATE = RECORD_ING;
				startSampling();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

    }
    public void close(){
    	 if (RECODE_STATE == RECORD_ING) {
             // State changes before the recorder is stopped so the sampling thread skips further
             // reads of the released recorder.
             RECODE_STATE = RECODE_ED;
             try {
                 audioRecorder.stop();
                 if (recordThread!=null&&recordThread.isAlive()) {
                     recordThread.interrupt();
                 }
                 voiceValue = 0;//音量重置为0
                 // The recording is discarded on close; only the live amplitude readings were
                 // used.
                 deleteFile();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
    }

    /**
     * Wraps one MediaRecorder for a single start and stop; stop releases it, which is why open
     * builds a fresh AudioRecorder each time.
     */
    public class AudioRecorder {
        /**
         * 8000 Hz is the sampling rate of the AMR narrowband format chosen in start.
         */
        private static final int SAMPLE_RATE_IN_HZ = 8000;

        final MediaRecorder recorder = new MediaRecorder();
        final String path;

        public AudioRecorder(String path) {
            this.path = sanitizePath(path);
        }

        private String sanitizePath(String path) {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            // Only names without a dot get the .amr extension; a name such as "a.3gp" keeps its
            // own.
            if (!path.contains(".")) {
                path += ".amr";
            }
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/my" + path;
        }

        /**
         * * Starts a new recording.
         */
        public void start() throws IOException {
            String state = android.os.Environment.getExternalStorageState();
            if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                throw new IOException(
                        "SD Card is not mounted," + "It is  " + state + ".");
            }
            File directory = new File(path).getParentFile();
            // mkdirs creates any missing parent folders; if that fails, start aborts before the
            // recorder is configured.
            if (!directory.exists() && !directory.mkdirs()) {
                throw new IOException("Path to file could not be created");
            }
            // MediaRecorder needs this order (source, then output format, then encoder and file,
            // then prepare before start); other orders throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        }

        /**
         * * Stops a recording that has been previously started.
         */
        public void stop() throws IOException {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // thrown when no audio was captured yet; the recorder is released all the same
                e.printStackTrace();
            }
            recorder.release();
        }

        public double getAmplitude() {
            if (recorder != null) {
                return (recorder.getMaxAmplitude());
            } else
                return 0;

        }
    }


    /**
     * 删除文件
     */
    private void deleteFile() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/my");
        File[] f = file.listFiles();
        // Every entry in the folder is deleted, so recordings from earlier sessions go too;
        // File.delete leaves any non-empty subdirectory in place.
        for (int i = 0; i < f.length; i++) {
            f[i].delete();
        }
    }
    /**
     * Starts the thread that samples the recording volume.
     */
    private void startSampling() {
        // A new thread per open; recordThread is kept so close can interrupt it.
        recordThread = new Thread(samplingTask);
        recordThread.start();
    }

    private void sendLightLevel() {
        int light=200;
        // Only a sample louder than the previous one can raise the level above 200.
        if (voiceValue>pVoiceValue) {
          // f is the relative rise: 400 to 500 gives 0.25, which fails the 0.1 and 0.2 tests and
          // lands on 210, and a rise above 70 percent gives 250. While pVoiceValue is 0, as on the
          // first sample after construction, the double division yields infinity and light becomes
          // 250.
          float f= (float) ((voiceValue-pVoiceValue)/pVoiceValue);
          if (f>0.0f&&f<=0.1) {
              light=200;
          }else if (f<=0.2) {
              light=205;
          }else if (f<=0.3) {
              light=210;
          }else if (f<=0.4) {
              light=220;
          }else if (f<=0.5) {
              light=230;
          }
          else if (f<=0.6) {
              light=235;
          }
          else if (f<=0.7) {
              light=240;
          }
          else{
              light=250;
          }
		}

        // Stored after the comparison so the next sample is measured against this one.
        pVoiceValue=voiceValue;

        //当值减小时最小维持200
        led.createControlOrSetDeviceSendData(1, 2+""+WL_90_Light_Led.add0(light),false);
        Log.i("voice",voiceValue + "-------" + "---------------" + light);
    }





}
