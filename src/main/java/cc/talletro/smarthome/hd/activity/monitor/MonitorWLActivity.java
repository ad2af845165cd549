/*
 * Opens a SIP video call to the camera in mCamInfo and shows its video in a renderer surface added
 * to the layout. onCreate looks up the views, creates the hidden preview and registers a
 * call-state receiver, then loads and starts the SIP stack, registers an account named by the
 * camera uid and calls an address built from the camera password and a fixed server name. Each
 * call-changed broadcast stores the current call list, and a runnable on the UI thread binds the
 * newest call's video to the preview. The message button sends the text field to the same address,
 * and onDestroy releases wake locks, removes the preview and unregisters the receiver.
 */
package cc.talletro.smarthome.hd.activity.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.talletro.smarthome.hd.R;

import com.talletro.siplibrary.api.SipController;
import com.talletro.siplibrary.manager.SipCallSession;
import com.talletro.siplibrary.manager.SipProfile;
import com.yuantuo.customview.ui.CustomToast;

import org.webrtc.videoengine.ViERenderer;

public class MonitorWLActivity extends AbstractMonitorViewActivity implements View.OnClickListener
{
    /**
     * Log tag used by the renderer and call-state logging below.
     */
    private static final String THIS_FILE = "MainActivity";

    /**
     * Profile returned by registration in onCreate; makeCall and the message button both use it,
     * and it stays null when registration throws or returns nothing.
     */
    private SipProfile account = null;

    private SipCallSession callInfo = null;

    /**
     * Call list written by callStateReceiver and read by UpdateUIFromCallRunnable on the UI
     * thread; null until the first call-changed broadcast.
     */
    private SipCallSession[] callsInfo = null;

    private Button register, sendmessage, showvideo, sendaudio, sendvideo;

    private EditText servername, num, remotefrom, message;

    /**
     * Screen wake lock built in attachVideoPreview as not reference counted, so the single release
     * in onDestroy frees it.
     */
    private PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;

    private PowerManager.WakeLock videoWakeLock;

    /**
     * Renderer surface from ViERenderer; null before attachVideoPreview and after
     * detachVideoPreview, so both methods check it.
     */
    private SurfaceView cameraPreview;

    private ViewGroup mainframe;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wl_cloud_camera_layout);

        // initView must run first: attachVideoPreview adds the preview to mainframe and
        // setListener needs the message button, both looked up there.
        initView();

        attachVideoPreview();

        setListener();

        String servernameStr, numStr;
        // The SIP stack is loaded, configured and started in this order before any account is
        // registered. If a step throws, the user is told and nothing is registered or called.
        try
        {
            SipController.getInstance().loadSip(this);
            SipController.getInstance().setTranslateMode(false);
            // The certificate list, certificate and private key are read from a TLS folder under
            // the app's private files directory.
            SipController.getInstance().setUserCalist(
                    getFilesDir() + "/TLS/user-calist.pem",
                    getFilesDir() + "/TLS/user-cert.pem",
                    getFilesDir() + "/TLS/user-privkey.pem");
            SipController.getInstance().startSip(this);
        }
        catch (Exception e)
        {
            showErrToast(0);
            return;
        }
        servernameStr = "sip.example";
        // The camera uid fills three of the registration arguments, with the fixed server name in
        // the third position.
        numStr = mCamInfo.uid;

        try
        {
            // If this throws or finds no account, account stays null: the user is told and no
            // call is made.
            account = SipController.getInstance().registerSipAccount(numStr, numStr,
                    servernameStr, numStr);
            
        }
        catch (Exception e)
        {
        }
        if (account == null)
        {
            showErrToast(0);
            return;
        }
        cameraPreview.setVisibility(cameraPreview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // Whatever the toggle above chose, the preview ends visible here, so the surface is shown
        // before the call starts and video is later bound to it.
        cameraPreview.setVisibility(View.VISIBLE);

        String msgStr, remoteFromStr;
        msgStr = message.getText().toString().trim();
        servernameStr = "sip.example";
        remoteFromStr = mCamInfo.password;
        // The callee address is the camera password, an @ and the server name; a password p1 gives
        // p1@ followed by the server.
        remoteFromStr = remoteFromStr + "@" + servernameStr;
        // Video is not attached here; it is bound to the preview when a call-changed broadcast
        // reaches callStateReceiver.
        SipController.getInstance().makeCall(remoteFromStr, true, account, this);
    }

    /**
     * Looks up only the message button, the message field and the container that receives the
     * preview; the other button and text fields are not assigned here.
     */
    private void initView()
    {
        sendmessage = (Button) findViewById(R.id.sendmessage);
        message = (EditText) findViewById(R.id.message);
        mainframe = (ViewGroup) findViewById(R.id.mainframe);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (wakeLock != null)
        {
            if (wakeLock.isHeld()) wakeLock.release();
        }
        // The receiver was registered in attachVideoPreview, which onCreate runs before any early
        // return, so this unregistration always has a registration to remove.
        detachVideoPreview();
    }

    /**
     * Undoes attachVideoPreview: takes the preview out of the layout, releases the video wake lock
     * if held, drops the renderer reference and unregisters the receiver.
     */
    private void detachVideoPreview()
    {
        if (mainframe != null && cameraPreview != null)
        {
            mainframe.removeView(cameraPreview);
        }
        if (videoWakeLock != null)
        {
            if (videoWakeLock.isHeld()) videoWakeLock.release();
        }
        if (cameraPreview != null)
        {
            cameraPreview = null;
        }
        unregisterReceiver(callStateReceiver);
    }

    private void attachVideoPreview()
    {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Bright-screen lock that also wakes the device when acquired and keeps the screen on
        // briefly after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "com.sip.sipdemo.onIncomingCall");
        wakeLock.setReferenceCounted(false);

        if (cameraPreview == null)
        {
            cameraPreview = ViERenderer.CreateRenderer(this, true);
            // Full width, a fixed 800 px tall, pinned to the top.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    800);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // Starts hidden; onCreate makes it visible only after the account registers.
            cameraPreview.setVisibility(SurfaceView.GONE);
            mainframe.addView(cameraPreview, lp);

            if (videoWakeLock == null)
            {
                videoWakeLock = powerManager.newWakeLock(
                        (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP),
                        "com.sip.sipdemo.videoCall");
                videoWakeLock.setReferenceCounted(false);
            }

        }
        else
        {
            Log.d(THIS_FILE, "NO NEED TO Create Local Renderer");
        }
        // The same receiver is registered under two filters, one per action; a single
        // unregisterReceiver call removes both.
        registerReceiver(callStateReceiver, new IntentFilter(
                "com.talletro.siplibrary.service.CALL_CHANGED"));
        registerReceiver(callStateReceiver, new IntentFilter(
                "com.talletro.siplibrary.service.MEDIA_CHANGED"));
    }

    private BroadcastReceiver callStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d("PML","BroadcastReceiver callStateReceiver");
            
            // Only call changes are handled; media-changed broadcasts reach this receiver but do
            // nothing beyond the log line.
            if (action.equals("com.talletro.siplibrary.service.CALL_CHANGED"))
            {
               
                // The list is stored in the field before posting, so the runnable reads the
                // snapshot taken at this broadcast.
                callsInfo = SipController.getInstance().getCalls();
                Log.d(THIS_FILE, "The call is:"+callsInfo.length); 
                MonitorWLActivity.this.runOnUiThread(new UpdateUIFromCallRunnable());
            }
        }

    };

    private void setListener()
    {
        sendmessage.setOnClickListener(this);

    }

    // Binds the most recent call's video to the preview surface
    private class UpdateUIFromCallRunnable implements Runnable
    {
        /**
         * Takes the last entry as the newest call, so with three calls index 2 is used; a null or
         * empty list leaves the preview untouched.
         */
        public void run()
        {
            if (callsInfo == null || callsInfo.length == 0)
            {
                return;
            }
            callInfo = callsInfo[callsInfo.length-1];
            SipController.getInstance().setVideoAndroidRenderer(
                    callInfo.getCallId(), cameraPreview);
        }
    }

    /**
     * Only the message button is handled: the trimmed text is sent through the registered account
     * to the same address onCreate called, and any exception is printed and the click otherwise
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.sendmessage:
                
                try
                {
                    String msgStr, servernameStr, remoteFromStr;
                    msgStr = message.getText().toString().trim();
                    servernameStr = "sip.example";
                    remoteFromStr = mCamInfo.password;
                    remoteFromStr = remoteFromStr + "@" + servernameStr;
                    SipController.getInstance().sendMessage(msgStr, account, remoteFromStr);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }

    }

    public synchronized void setCallState(SipCallSession aCallInfo)
    {

    }

    /**
     * errCode is not read; every error shows the same no-camera toast.
     */
    @Override
    protected void showErrToast(int errCode)
    {
        CustomToast.showToast(this, getString(R.string.monitor_state_no_camera), Toast.LENGTH_SHORT, false);
    }

    @Override
    protected void initSDK()
    {
        
    }

    @Override
    protected void initPortCtrlUI()
    {
        
    }

    @Override
    protected void initLandCtrlUI()
    {
        
    }

    @Override
    protected void initRotationUI(Configuration newConfig)
    {
        
    }

    @Override
    protected void startPlaySurfaceView()
    {
        
    }

    @Override
    protected void uninitSDK()
    {
        
    }

    @Override
    protected void stopPlaySurfaceView()
    {
        
    }

    @Override
    protected void listenin()
    {
        
    }

    @Override
    protected void speakout()
    {
        
    }

    @Override
    protected void cruise()
    {
        
    }

    @Override
    protected void verticalRotation()
    {
        
    }

    @Override
    protected void horizontalRotation()
    {
        
    }

    @Override
    protected void snapshot()
    {
        
    }

}
